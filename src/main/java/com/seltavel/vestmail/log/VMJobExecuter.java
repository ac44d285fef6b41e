package com.seltavel.vestmail.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Single consumer thread that writes queued jobs to the file each job names, keeping one writer
 * open between jobs.
 */
public class VMJobExecuter extends Thread {
	private VMLimitQueue queue = null;
	private String fileName = null;
	private PrintWriter os=null;

	public VMJobExecuter(final VMLimitQueue queue) {
		this.queue = queue;
		 final VMLimitQueue queueHolder = queue;
		// drain any pending jobs when the JVM shuts down
		Runtime.getRuntime().addShutdownHook( new Thread(){
			public void run(){
				synchronized(queueHolder){
					VMJob anJob = queueHolder.poll();
					for(; anJob != null; anJob = queueHolder.poll() ){
						anJob.execute(os);
					}
				}
			}
		});
	}

	public void run() {
		String fName = null;
		try {
			for (;;) {
				VMJob anJob = this.extractJob();
				if (anJob == null)
					continue;

				fName = anJob.getFileName();
				// The writer opens in append mode and reopens whenever the job names another file
				// (case-insensitive), so daily file names roll over.
				if (os==null) {
					os = new PrintWriter(new FileOutputStream(fName,true));
					fileName = fName;
				}else if (!fileName.equalsIgnoreCase(fName)) {
					os.close();
					os = new PrintWriter(new FileOutputStream(fName,true));
					fileName = fName;
				}
				anJob.execute(os);
				// Once the queue has drained, the file is released; the next job reopens it in
				// append mode.
				if(anJob.getEmpty() && os!=null){
					os.close();
					os = null;
				}
			}
		} catch (InterruptedException ie) {
			System.out.println("InterruptedException");
			Thread.currentThread().interrupt();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				os.close();
				os = null;
			}
		}
	}

	private VMJob extractJob() throws InterruptedException {
		VMJob anJob;
		synchronized (this.queue) {
			// A wakeup can still find the queue empty, so poll may return null; run skips those.
			if (queue.isEmpty()) {
				this.queue.wait();
			}
			anJob = queue.poll();
		}
		return anJob;
	}

	public void putJob(VMJob aJob) {
		synchronized (this.queue) {
			boolean isOk = queue.offer(aJob);
			// A full queue drops the job, and only a console message records it.
			if (isOk)
				this.queue.notify();
			else
				System.out.println("Queue is Full. Queue size : " + queue.size());
		}
	}

}
