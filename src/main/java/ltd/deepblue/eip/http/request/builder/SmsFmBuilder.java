package ltd.deepblue.eip.http.request.builder;

import ltd.deepblue.eip.http.request.SmsFm;

/**
 * Builds the SMS code request: the account (mobile) and the purpose (FlagType).
 */
public class SmsFmBuilder {
    private final SmsFm fm = new SmsFm();

    public SmsFmBuilder Account(String account) {
        fm.Account = account;
        return this;
    }

    public SmsFmBuilder FlagType(int flagType) {
        fm.FlagType = flagType;
        return this;
    }

    public SmsFm build() {
        return fm;
    }
}
