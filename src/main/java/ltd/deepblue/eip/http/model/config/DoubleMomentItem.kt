/*
 * Holds two MomentItem values as a pair; constructor arguments replace the default instances.
 */
package ltd.deepblue.eip.http.model.config

class DoubleMomentItem(momentItem1: MomentItem, momentItem2: MomentItem) {
    var momentItem1 = MomentItem()
    var momentItem2 = MomentItem()


    init {
        this.momentItem1 = momentItem1
        this.momentItem2 = momentItem2
    }

}
