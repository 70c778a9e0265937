/*
 * Builds, once when the class loads, a table from each CallStateEnum ordinal to a small case
 * number, so a switch can branch on call state by array lookup. Five audio-related states get the
 * numbers 1 to 5.
 */
package com.netease.nim.demo.avchat;

import com.netease.nim.demo.avchat.constant.CallStateEnum;

// Maps call states to the case labels of the switch on CallStateEnum in AVChatAudio
class AVChatAudio$1
{
  /**
   * Sized by the enum's constant count. Ordinals not assigned below stay 0, which matches no case
   * number.
   */
  static final int[] $SwitchMap$com$netease$nim$demo$avchat$constant$CallStateEnum = new int[CallStateEnum.values().length];
  
  static
  {
    // Each assignment has its own try, so a constant missing from the enum at run time leaves only
    // its slot at 0 and the remaining entries are still filled.
    try
    {
      $SwitchMap$com$netease$nim$demo$avchat$constant$CallStateEnum[CallStateEnum.OUTGOING_AUDIO_CALLING.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      $SwitchMap$com$netease$nim$demo$avchat$constant$CallStateEnum[CallStateEnum.INCOMING_AUDIO_CALLING.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      $SwitchMap$com$netease$nim$demo$avchat$constant$CallStateEnum[CallStateEnum.AUDIO.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      $SwitchMap$com$netease$nim$demo$avchat$constant$CallStateEnum[CallStateEnum.AUDIO_CONNECTING.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
    try
    {
      $SwitchMap$com$netease$nim$demo$avchat$constant$CallStateEnum[CallStateEnum.INCOMING_AUDIO_TO_VIDEO.ordinal()] = 5;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
  }
}
