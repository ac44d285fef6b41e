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
		// drain any pending jobs when the JVM shuts down, each to its own file opened in append
		// mode, since the executer's writer may be closed, null or in use by its thread
		Runtime.getRuntime().addShutdownHook( new Thread(){
			public void run(){
				synchronized(queue){
					VMJob anJob = queue.poll();
					for(; anJob != null; anJob = queue.poll() ){
						try {
							PrintWriter aWriter = new PrintWriter(new FileOutputStream(anJob.getFileName(), true));
							anJob.execute(aWriter);
							aWriter.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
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
				try {
					if (os==null) {
						os = new PrintWriter(new FileOutputStream(fName,true));
						fileName = fName;
					}else if (!fileName.equalsIgnoreCase(fName)) {
						os.close();
						os = new PrintWriter(new FileOutputStream(fName,true));
						fileName = fName;
					}
				} catch (FileNotFoundException e) {
					// A file that cannot be opened loses this job alone; the next job opens its own.
					e.printStackTrace();
					os = null;
					continue;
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
