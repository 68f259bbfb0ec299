/**
 * Runs one action sequence on a ResourceLoader2 target: the constructor stores the target and
 * flags and calls apply at once. If any action throws, the stack trace is printed and state is not
 * set to 3.
 */
public class ActionRunner {
    ResourceLoader2 target;
    int flags;
    
    public ActionRunner(ResourceLoader2 target, int flags) {
        this.target = target;
        this.flags = flags;
        apply();
    }

    // runs the game actions selected by the flags, then sets the game state to 3
    public void apply() {
        try {
            if ((this.flags & 16) == 16) {
                this.target.actionCounter = 0;
                this.target.performMainAction();
            } else if (this.flags == 1) {
                this.target.prepareAction();
                this.target.updateState();
                this.target.completeAction();
            } else if (this.flags == 3) {
                this.target.performMainAction();
            } else if (this.flags == 4) {
                this.target.performAltAction();
            }
            if ((this.flags & 32) == 32) {
                this.target.updateState();
            }
            // Value 50 also has bits 16 and 32 set, so it runs the main action, then updateState,
            // then this extra action.
            if (this.flags == 50) {
                this.target.performExtraAction();
            }
            this.target.state = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
