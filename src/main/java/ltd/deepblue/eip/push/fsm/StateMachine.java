/*
 * Maps each state key to its State and keeps the current key, a FIFO of pending events and an
 * optional delegate. putMessage enqueues an event and, unless a dispatch loop is already running,
 * drains the queue. Each event goes first to the delegate's onEvent, then to the current state's
 * transitions; a match runs moveTo, which calls the exit hooks, switches currentState and calls
 * the enter hooks. Hooks run on the draining thread while the machine's lock is held.
 */
package ltd.deepblue.eip.push.fsm;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Event-driven state machine. Events are queued and run to completion one at a time, so an event
 * put from inside a state hook is handled after the current transition has finished. One timer at
 * a time; its expiry is reported to the delegate's onTimer.
 */
public class StateMachine<S, E> {
    /**
     * Keyed by each State's own key, so adding a second State with the same key replaces the
     * first.
     */
    private final Map<S, State<S, E>> states = new HashMap<>();
    private final ArrayDeque<E> messages = new ArrayDeque<>();
    private S currentState;
    private StateMachineDelegate<S, E> delegate;
    /**
     * True while some thread is draining messages; other callers only enqueue and return.
     */
    private boolean dispatching;
    /**
     * At most one live timer at a time; a replaced or stopped timer is cancelled.
     */
    private Timer timer;

    public synchronized void setCurrentState(S state) {
        currentState = state;
    }

    public synchronized S getCurrentState() {
        return currentState;
    }

    public synchronized void setDelegate(StateMachineDelegate<S, E> delegate) {
        this.delegate = delegate;
    }

    public synchronized void addState(State<S, E> state) {
        states.put(state.getState(), state);
    }

    /**
     * Moves to the given state at once, as if the event had a transition there.
     */
    public synchronized void setState(S state, E event) {
        // Runs the same hooks as a queued transition, but immediately: it bypasses the queue and
        // onEvent, and the from-state needs no matching transition.
        moveTo(new Transition<>(event, state));
    }

    /**
     * Re-entrant: an event put from a hook, or from another thread during a drain, is only
     * enqueued, and the draining thread handles it after the current dispatch returns. The lock is
     * released between events, so other threads can enqueue meanwhile.
     */
    public void putMessage(E event) {
        synchronized (this) {
            messages.add(event);
            if (dispatching) {
                return;
            }
            dispatching = true;
        }
        while (true) {
            E next;
            synchronized (this) {
                next = messages.poll();
                // dispatching is cleared under the same lock as the empty check, so an event added
                // just afterwards is never stranded: its own putMessage sees false and drains the
                // queue.
                if (next == null) {
                    dispatching = false;
                    return;
                }
            }
            dispatch(next);
        }
    }

    /**
     * Drops events not yet dispatched; an event already being handled is unaffected.
     */
    public synchronized void clearMessages() {
        messages.clear();
    }

    /**
     * Replaces any running timer; Timer(true) runs its tasks on a daemon thread. Example:
     * startTimer(5000) followed by startTimer(1000) within five seconds yields a single onTimer
     * call about one second later.
     */
    public synchronized void startTimer(int millis) {
        stopTimer();
        timer = new Timer(true);
        final Timer started = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                StateMachineDelegate<S, E> d;
                synchronized (StateMachine.this) {
                    // A task whose timer was stopped or replaced after the task began running
                    // returns without reporting.
                    if (timer != started) {
                        return;
                    }
                    timer = null;
                    d = delegate;
                }
                // Unlike the event hooks, onTimer is called outside the lock, on the timer's own
                // thread.
                if (d != null) {
                    d.onTimer(StateMachine.this);
                }
            }
        }, millis);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            // Cancelling ends the timer thread; a task that is already running is caught by the
            // identity check in run.
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void dispatch(E event) {
        // A delegate that returns true consumes the event, and the current state's transitions are
        // not consulted.
        if (delegate != null && delegate.onEvent(this, event)) {
            return;
        }
        State<S, E> current = states.get(currentState);
        // A current state that was never registered with addState ignores every event.
        if (current == null) {
            return;
        }
        Transition<S, E> transition = current.findTransition(event);
        if (transition != null) {
            moveTo(transition);
        }
    }

    /**
     * Hooks run in this order: machine onExit, old state's onExitState, the switch, new state's
     * onEnterState, machine onEnter. Every caller holds the lock, and a transition to the same
     * state still runs both the exit and the enter hooks.
     */
    private void moveTo(Transition<S, E> transition) {
        S from = currentState;
        S to = transition.getNextState();
        State<S, E> fromState = states.get(from);
        if (delegate != null) {
            delegate.onExit(this, from, transition);
        }
        if (fromState != null && fromState.getDelegate() != null) {
            fromState.getDelegate().onExitState(from, to, transition);
        }
        // Set between the exit and enter hooks, so exit hooks see the old state through
        // getCurrentState and enter hooks see the new one.
        currentState = to;
        State<S, E> toState = states.get(to);
        if (toState != null && toState.getDelegate() != null) {
            toState.getDelegate().onEnterState(from, to, transition);
        }
        if (delegate != null) {
            delegate.onEnter(this, to, transition);
        }
    }
}
