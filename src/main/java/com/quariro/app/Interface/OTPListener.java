/*
 * Callback contract that hands a received SMS text to a listener.
 */
package com.quariro.app.Interface;

public interface OTPListener {

  void otpReceived(String smsText);
}
