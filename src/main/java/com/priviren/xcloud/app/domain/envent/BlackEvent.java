/*
 * Event that carries a device's progress through being added to or removed from a blacklist,
 * identified by MAC, with a success flag.
 */
package com.priviren.xcloud.app.domain.envent;

public class BlackEvent extends BaseEvent {
	/**
	 * Step codes run from 1 to 5: not added, adding, added, removing, removed. A new event starts
	 * at NO_ADD_BLACK.
	 */
	public static final int NO_ADD_BLACK = 1;
	public static final int ADD_BLACK_GOING = 2;
	public static final int ADD_BLACK_END = 3;
	public static final int OUT_FROM_BLACK_GOING = 4;
	public static final int OUT_FROM_BLACK_END = 5;
	private int step = NO_ADD_BLACK;

	/**
	 * Outcome of the current step; toString prints it under the label isAddBlackSucess.
	 */
	private boolean isSucess;

	private String mac;

	public boolean isSucess() {
		return isSucess;
	}

	public void setSucess(boolean sucess) {
		isSucess = sucess;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	@Override
	public String toString() {
		return "BlackEvent{" +
				"step=" + step +
				", isAddBlackSucess=" + isSucess +
				", mac='" + mac + '\'' +
				'}';
	}
}
