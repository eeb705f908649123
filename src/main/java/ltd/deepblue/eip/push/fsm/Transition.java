package ltd.deepblue.eip.push.fsm;

/**
 * An edge of the state machine: on this event, go to that state.
 */
public class Transition<S, E> {
    private final E event;
    private final S nextState;

    public Transition(E event, S nextState) {
        this.event = event;
        this.nextState = nextState;
    }

    public E getEvent() {
        return event;
    }

    public S getNextState() {
        return nextState;
    }
}
