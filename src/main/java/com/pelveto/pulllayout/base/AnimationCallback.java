/*
 * Animation start, end and progress hooks with empty bodies, so subclasses override only what they
 * need.
 */
package com.pelveto.pulllayout.base;

public abstract class AnimationCallback{

    public void onAnimationStart(){

    }

    public void onAnimationEnd(){

    }

    public void onAnimation(float percentage){

    }

}
