/*
 * Holds pending jobs first-in first-out and refuses offers once the size limit is reached; it has
 * no locking, so callers synchronize on it.
 */
package com.seltavel.vestmail.log;

import java.util.LinkedList;

public class VMLimitQueue {

	
	private LinkedList<VMJob> buffer = new LinkedList<VMJob>();
	private int max = -1;

	public VMLimitQueue() {
		this.max = 100000;
	}

	public VMLimitQueue(int max) {
		// A non-positive argument leaves max at -1.
		if (max > 0)
			this.max = max;
	}

	// a non-positive max means the queue is unbounded
	public boolean offer(VMJob aJob) {
		boolean retVal = false;
		if ( (this.max <= 0 || this.buffer.size() < this.max)) {
			this.buffer.addLast(aJob);
			retVal = true;
		}
		return retVal;
	}

	public VMJob poll() {
		VMJob aJob = null;
		if (!buffer.isEmpty()) {
			aJob = this.buffer.removeFirst();
			// Tags the job true when it was the last one pending, which lets the executer close
			// its file.
			aJob.setEmpty(this.buffer.isEmpty());
		}
		return aJob;
	}

	public int size() {

		return this.buffer.size();
	}

	public boolean isEmpty() {
		return buffer.isEmpty();
	}

	public void clear() {
		this.buffer.clear();
	}

	public int getMax() {
		return this.max;
	}

	public void setMax(int max) {
		this.max = max;
	}


}
