package ltd.deepblue.eip.push.fsm;

import java.util.ArrayList;
import java.util.List;

/**
 * A state, its hooks and the transitions that leave it.
 */
public class State<S, E> {
    private final S state;
    private final TransitionDelegate<S, E> delegate;
    private final List<Transition<S, E>> transitions = new ArrayList<>();

    public State(S state, TransitionDelegate<S, E> delegate) {
        this.state = state;
        this.delegate = delegate;
    }

    public void AddTransition(Transition<S, E> transition) {
        transitions.add(transition);
    }

    public S getState() {
        return state;
    }

    public TransitionDelegate<S, E> getDelegate() {
        return delegate;
    }

    /**
     * The first transition taken on this event, or null when the state ignores it.
     */
    public Transition<S, E> findTransition(E event) {
        for (Transition<S, E> transition : transitions) {
            if (transition.getEvent() == event) {
                return transition;
            }
        }
        return null;
    }
}
