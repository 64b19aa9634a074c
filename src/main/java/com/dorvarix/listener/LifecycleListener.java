/*
 * Lifecycle callbacks: start, stop, pause and resume, each offered both without and with a
 * BaseMessage.
 */
package com.dorvarix.listener;

import com.dorvarix.model.BaseMessage;

public interface LifecycleListener {

	void onStart();

	void onStart(BaseMessage jsonMsg);

	void onStop();

	void onStop(BaseMessage jsonMsg);

	void onPause();

	void onPause(BaseMessage jsonMsg);
	
	void onResume();

	void onResume(BaseMessage jsonMsg);
	
}
