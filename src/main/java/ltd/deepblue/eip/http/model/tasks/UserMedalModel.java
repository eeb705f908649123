package ltd.deepblue.eip.http.model.tasks;

import java.io.Serializable;
import java.util.List;

/**
 * A medal of the user: its three levels, and the highest level reached (0 to 2) once it is got.
 */
public class UserMedalModel implements Serializable {
    public String Id;
    public String Name;
    public String Icon;
    public boolean GotMedal;
    public int CurrentMedalLevel;
    public List<MedalLevel> Levels;

    public boolean getGotMedal() {
        return GotMedal;
    }

    /** One level of a medal: its name and what earns it. */
    public static class MedalLevel implements Serializable {
        public String Name;
        public String Icon;
        public String Description;
    }
}
