/*
 * Message handler that drives the drag-tree countdown. Message codes 0 to 7 each light one stage,
 * some with a beep or speech, and code 6 starts the run. When code 6 arrives, the paused flag is
 * set, so every later countdown message is dropped until resume is called. resume and abort both
 * purge all queued codes, so a new countdown can be posted from scratch.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.os.Handler;
import android.os.Message;

final class LoggerHandler extends Handler {
	private LoggerActivity activity;
	/**
	 * While true, handleMessage ignores every message. Code 6 sets it, and only resume clears it.
	 */
	private boolean paused = false;

	LoggerHandler(LoggerActivity activity) {
		this.activity = activity;
	}

	public final boolean isPaused() {
		return paused;
	}
	
	public final void resume() {
		this.paused = false;
		this.cancelPendingMessages();
	}
	
	/**
	 * Resets all tree lights and drops the queued codes, but leaves paused unchanged, so a paused
	 * handler stays paused.
	 */
	public final void abort() {
		activity.dragTree.resetAll();
		this.cancelPendingMessages();
	}

	/**
	 * Removes every queued countdown code, 0 to 7.
	 */
	public final void cancelPendingMessages() {
		this.removeMessages(0);
		this.removeMessages(1);
		this.removeMessages(2);
		this.removeMessages(3);
		this.removeMessages(4);
		this.removeMessages(5);
		this.removeMessages(6);
		this.removeMessages(7);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (!paused) {
			switch (msg.what) {
			case 0:
				activity.dragTree.setPreStageAmber(true);
				break;
			case 1:
				activity.dragTree.setStageAmber(true);
				LoggerActivity.announceText(activity.readySpeech);
				break;
			case 2:
				activity.dragTree.clearAmber1();
				LoggerActivity.playBeep();
				break;
			case 3:
				activity.dragTree.clearAmber2();
				LoggerActivity.playBeep();
				break;
			case 4:
				activity.dragTree.clearAmber3();
				LoggerActivity.playBeep();
				break;
			case 5:
				activity.dragTree.setAllAmber(true);
				LoggerActivity.playBeep();
				break;
			case 6:
				// Start of the run: further countdown messages are ignored
				LoggerActivity.markRunning(activity);
				this.paused = true;
				LoggerActivity.clearProTree(activity);
				LoggerActivity.clearSportsmanTree(activity);
				LoggerActivity.announceText(activity.goSpeech);
				activity.beginRun();
				activity.dragTree.setGreen(true);
				activity.hideDragTree();
				activity.showDisplays();
				break;
			// Code 7 only lights the red lamp and, unlike code 6, leaves the handler accepting
			// further messages.
			case 7:
				activity.dragTree.setRed(true);
				break;
			}
		}
	}
}
