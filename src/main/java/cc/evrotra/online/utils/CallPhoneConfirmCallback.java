/*
 * Places the call once the user confirms the prompt, using the listener's context and bean.
 */
package cc.evrotra.online.utils;

class CallPhoneConfirmCallback implements ShowUtils.ConfirmBackCall {
    final CallPhoneClickListener outer;

    CallPhoneConfirmCallback(CallPhoneClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void confirmOperation() {
        // The number is read when the user confirms, not when the prompt opens.
        ShowUtils.callPhone(outer.context, outer.bean.getEntity().phoneNum);
    }
}
