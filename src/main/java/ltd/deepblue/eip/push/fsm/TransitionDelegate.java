package ltd.deepblue.eip.push.fsm;

/**
 * Per-state hooks, called when the machine enters or leaves the state.
 */
public interface TransitionDelegate<S, E> {
    void onEnterState(S from, S to, Transition<S, E> event);

    void onExitState(S from, S to, Transition<S, E> event);
}
