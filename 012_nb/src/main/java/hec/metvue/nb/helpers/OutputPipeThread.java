/*
 * Redirects System.out or System.err, whichever is chosen, into a pipe. It then starts a named
 * thread that copies everything written there into a NetBeans output tab with the given title. The
 * constructor both swaps the global stream and starts the reader, so the pipe owns that stream
 * from then on. The reader forwards each chunk as text and reselects the tab if it was closed. Of
 * chunks starting with either of the two Java-version messages, only the first of each kind is
 * passed on.
 */
package hec.metvue.nb.helpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

public  class OutputPipeThread implements Runnable{
	String title;
	OutputRedirector.OutputChoice choice;
	PipedInputStream pipeIn;
	PipedOutputStream pipeOut;
	PrintStream printStream;
	boolean javaVersionSeen = false;
	boolean unknownVersionSeen = false;

	public OutputPipeThread(OutputRedirector.OutputChoice choice, String title){
		this.choice = choice;
		this.title = title;
		try{
			pipeIn = new PipedInputStream();
			pipeOut = new PipedOutputStream(pipeIn);
			printStream = new PrintStream(pipeOut,true);
			if(this.choice == OutputRedirector.OutputChoice.stdout){
				System.setOut(printStream);;
			} else {
				System.setErr(printStream);
			}
		} catch(IOException e){
			throw new IllegalArgumentException(e);
		}
		
		Thread workerThread = new Thread(this);
		workerThread.setName("Piping output to " + this.title);
		workerThread.start();
	}
	
	
	@Override
	public void run() {
		InputOutput io = null;
		
		try{
			io = IOProvider.getDefault().getIO(title, false);
			io.select();
			byte[] readBytes = new byte[8192];
			int bytesRead = 0;
			while(true){
				try{
					// A read error is retried after 1 ms; the loop ends only on another exception,
					// such as an interrupt during the sleep, and then the tab writer and both pipe
					// ends are closed.
					bytesRead = pipeIn.read(readBytes);
				} catch(IOException hold){
					Thread.sleep(1);
					continue;
				}
				if(bytesRead > 0){
					if(io.isClosed()){
						io.select();
					}
					String s = new String(readBytes,0,bytesRead);
					if(s.startsWith("Java Version is")){
						if(this.javaVersionSeen){
							continue;
						}
						this.javaVersionSeen = true;
					} else if(s.startsWith("getJavaVersion: unknown version type")){
						if(this.unknownVersionSeen){
							continue;
						}
						this.unknownVersionSeen = true;
					}
					io.getOut().write(new String(readBytes,0,bytesRead));
				}
			}

		}catch(Exception ex){

		} finally{
			if(io != null){
				io.getOut().close();
			}
			try{
				pipeIn.close();
				pipeOut.close();
			} catch(IOException hold){
				
			}
		}
		
	}
	
}
