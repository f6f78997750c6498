/*
 * Shows a progress bar, a message area and a Cancel button for an ITaskCancel, starting a
 * TaskRunnable thread for it and displaying the progress events it reports. The thread starts on
 * window open or on setNewTask, and only if the task is also a Runnable and no thread exists yet.
 * Cancel and the window's close button both ask the task to cancel and set the flag that
 * wasCancelled returns. Bounds saved in a static field when a dialog closes are restored each time
 * a later one opens.
 */
package hec.metvue.gui.dialogs.global;

import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.IProgressEvent;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class ProgressDialog extends JDialog implements IStatusChangeListener {

    private JButton jButtonCancelTask;
    private JPanel jPanel1;
    private JProgressBar jProgressBar;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea;
    /**
     * Shared by every instance; null until a ProgressDialog first closes.
     */
    private static Rectangle GlobalRect = null;
    /**
     * Null after the two-argument constructor until setNewTask sets one.
     */
    private ITaskCancel _taskToRun;
    /**
     * Kept after the task ends; only setNewTask clears it, so startTaskThread runs each task once.
     */
    private Thread _taskthread = null;
    private boolean _wasCancelled = false;

    public ProgressDialog(final Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Must follow initComponents, whose DISPOSE_ON_CLOSE it overrides; the close button then
        // leaves this dialog open.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        _taskToRun = null;
    }

    public ProgressDialog(final Frame parent, final boolean modal, final ITaskCancel taskToRun) {
        super(parent, modal);
        initComponents();
        _taskToRun = taskToRun;
        _taskToRun.addStatusEventListener(this);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Starts the new task at once; returns false and changes nothing while the previous thread is
     * still alive.
     */
    public boolean setNewTask(final ITaskCancel taskToRun) {
        if (_taskthread != null && _taskthread.isAlive()) {
            return false;
        }
        _taskToRun = taskToRun;
        _taskToRun.addStatusEventListener(this);
        _wasCancelled = false;
        _taskthread = null;
        startTaskThread();
        return true;
    }

    /**
     * Progress bar on top at a fixed 22-pixel height, message area below taking spare height,
     * Cancel Task at the bottom right.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jProgressBar = new JProgressBar();
        jButtonCancelTask = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextArea = new JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new ProgressDialogWindowListener(this));

        jButtonCancelTask.setText("Cancel Task");
        jButtonCancelTask.addActionListener(new ProgressDialogCancelListener(this));

        jTextArea.setBackground(new java.awt.Color(240, 240, 240));
        jTextArea.setColumns(20);
        jTextArea.setEditable(false);
        jTextArea.setLineWrap(true);
        jTextArea.setRows(2);
        jTextArea.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextArea);

        final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                .addComponent(jProgressBar, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
                .addComponent(jButtonCancelTask))
                .addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                .addGap(13, 13, 13)
                .addComponent(jButtonCancelTask)
                .addContainerGap()));

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        pack();
    }

    /**
     * For a modal dialog setVisible(true) blocks the caller until the dialog closes, so the task
     * is started from this open event.
     */
    private void onWindowOpened(java.awt.event.WindowEvent evt) {
        if (GlobalRect != null) {
            setBounds(GlobalRect);
        }
        startTaskThread();
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        _taskToRun.cancelTask(true);
        _wasCancelled = true;
    }

    /**
     * Same as Cancel; the close operation set by the constructor decides whether the window then
     * goes away.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        _taskToRun.cancelTask(true);
        _wasCancelled = true;
    }

    /**
     * getBounds writes into the existing shared Rectangle when there is one and returns it.
     */
    private void onWindowClosed(java.awt.event.WindowEvent evt) {
        GlobalRect = getBounds(GlobalRect);
    }

    /**
     * The null check keeps a task started by setNewTask from starting again when the window opens.
     */
    private void startTaskThread() {
        if (_taskToRun != null && _taskToRun instanceof Runnable && _taskthread == null) {
            _taskthread = new Thread(new TaskRunnable(this));
            _taskthread.setName("Progress thread for ProgressDialog");
            _taskthread.start();
        }
    }

    // IStatusChangeListener
    private long lasttimeUpdated = 0;

    /**
     * Only IProgressEvent updates the display, at most once per 100 ms; events in between are
     * dropped, not queued, so a run's last event may never show. Exceptions are logged at INFO and
     * swallowed.
     */
    @Override
    public void StatusChanged(ICancellableEvent e) {
        if (e instanceof IProgressEvent) {
            try {
                if (lasttimeUpdated < System.currentTimeMillis() - 100) {
                    final IProgressEvent progressEvent = (IProgressEvent) e;
                    final String labeltext = progressEvent.getProgressMessageToDisplay();
                    // Multiplying first lets integer division keep whole percents: index 37 of 200
                    // gives 3700 / 200 = 18; a max of 0 throws, caught below.
                    final int percent = 100 * progressEvent.getCurrentIndex() / progressEvent.getMaxIndex();
                    // Clamps into 0..100: index 250 of 200 (125) shows as 100.
                    final int currentProgress = percent < 0 ? 0 : percent > 100 ? 100 : percent;
                    jTextArea.setText(labeltext);
                    jProgressBar.setValue(currentProgress);
                    lasttimeUpdated = System.currentTimeMillis();
                }
            } catch (Exception ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.INFO, ex.getMessage(), ex);
            }
        }
    }

    public boolean wasCancelled() {
        return _wasCancelled;
    }

	static void handleWindowClosed(ProgressDialog dialog, WindowEvent evt) {
		dialog.onWindowClosed(evt);
	}



	static void handleWindowOpened(ProgressDialog dialog, WindowEvent evt) {
		dialog.onWindowOpened(evt);
	}



	static void handleWindowClosing(ProgressDialog dialog, WindowEvent evt) {
		dialog.onWindowClosing(evt);
	}



	static void handleCancelClicked(ProgressDialog dialog,
			ActionEvent evt) {
		dialog.onCancelClicked(evt);
		
	}



	/**
	 * Used by TaskCompletionRunnable to unregister the dialog from its task.
	 */
	static ITaskCancel getTaskToRun(ProgressDialog progressDialog) {
		return progressDialog._taskToRun;
	}
}
