/*
 * Holds a server reply's numeric code and message and sorts it by fixed code values, where 0 means
 * success. validCode has to run once after parsing and before any of the checks, because it
 * removes a warning flag that is packed into negative codes.
 */
package com.quanevan.service.common;

public class BaseResponse {
	public int code;
	public String message;
	private transient boolean mIsWarning = false;

	public boolean isSucess(){
		return code == 0;
	}
	
	public boolean isServiceInternalError() {
		return code == -1;
	}
	
	public boolean isInvalidToken() {
		return code == -1001;
	}
	
	public boolean isUserExpired() {
		return code == -5104;
	}
	
	public boolean isOfflineMode() {
		return code == -9999;
	}
	
	public boolean isWarningMessage() { return code == -6004; }

	/**
	 * Returns false only for a warning reply that has a message and is not code -1; every other
	 * reply is worth logging.
	 */
	public boolean shouldLog() {
		return isServiceInternalError() || message == null || message.isEmpty() || !isWarningCode();
	}
	
	public boolean isWarningCode() {
		return mIsWarning;
	}
	/**
	 * For a negative code, a clear bit 29 marks a warning: the flag is set and the XOR sets the
	 * bit again. Example: -536870913 (0xDFFFFFFF) becomes -1 with mIsWarning true, while -1 is
	 * left as it is. A second call finds the bit set and clears the flag.
	 */
	public void validCode() {
		if (code < 0) {
			// Bit-30 代表：警告码
			if ((~code & 0x20000000) == 536870912) {
				mIsWarning = true;
				code ^= 0x20000000;		// 还原回去
			} else {
				mIsWarning = false;
			}
		}
	}
	
	public boolean isNoDataFromService() {
		return code == -9998;
	}
	
	// 表示服务器正在处理中！！！
	public boolean isInProcess() {
		return code == -8001;
	}

	/**
	 * Always true at this level; ServiceRunnable logs any reply for which this returns false.
	 */
	public boolean isValidResponse() {
		return true;
	}
}
