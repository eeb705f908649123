package ltd.deepblue.eip.push.fsm;

/**
 * Machine-wide hooks. onEvent sees every event first; returning true means it was handled and
 * the transition table is not consulted.
 */
public interface StateMachineDelegate<S, E> {
    void onEnter(StateMachine<S, E> fsm, S curState, Transition<S, E> event);

    void onExit(StateMachine<S, E> fsm, S fromState, Transition<S, E> event);

    void onTimer(StateMachine<S, E> fsm);

    boolean onEvent(StateMachine<S, E> fsm, E event);
}
