/*
 * Shows storm analysis options in a modal or modeless dialog that wraps a StormAnalysisPanel and
 * adds OK and Cancel buttons. The panel is built from the options, coordinate converter, pattern
 * flag and time zone given to the constructor. OK validates the panel, then copies its values into
 * the options and records OK_OPTION. Cancel, or a confirmed window close, records CANCEL_OPTION.
 * Callers read the result through getExitOption once the dialog is disposed.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import hec.metvue.stormprovider.hmr52.StormAnalysisConfig;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.util.StatusMessage;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Class to display a dialog for setting storm analysis options.
 * 
 */

public class StormAnalysisDialog extends JDialog 
{
    /**
     * Starts as CANCEL_OPTION, so any exit other than a valid OK reports cancel.
     */
    private int _exitOption = JOptionPane.CANCEL_OPTION;

	private ICoordinateConversion _coordinateConverter;
	private final boolean _showPatternOption;
	private final TimeZone _timezone;

	private StormAnalysisConfig _stormOptions;
	private JButton jButtonCancel;
	private JButton jButtonOK;
	private StormAnalysisPanel stormAnalysisPanel;

	/** Form or Modal dialog with provided options. */
	public StormAnalysisDialog(Frame parent, boolean modal,
			StormAnalysisConfig stormOptions,
			ICoordinateConversion coordConverter, boolean showPatternOption,
			TimeZone timezone) {
		super(parent, modal);
		_stormOptions = stormOptions;
		_coordinateConverter = coordConverter;
		_showPatternOption = showPatternOption;
		_timezone = timezone;

		initComponents();
	}

	/** Form or Modal dialog with default options. */
	public StormAnalysisDialog(Frame parent, boolean modal) {
		// Passes null options and converter, shows the pattern option, and uses the JVM default
		// time zone.
		this(parent, modal, null, null, true, TimeZone.getDefault());
	}

	/** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() 
    {

        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        
        // The panel must exist before the layout below places it.
        stormAnalysisPanel = new StormAnalysisPanel(_stormOptions, _coordinateConverter, _showPatternOption, _timezone);

        // Keeps the window open when its close box is pressed, so onWindowClosing can ask for
        // confirmation before disposing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new DialogWindowClosingListener(
                this));

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new OkButtonActionListener(
                this));

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new CancelButtonActionListener(
                this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A stretchable leading gap pushes the buttons to the right edge. OK is fixed at 61
        // pixels, with a 5-pixel gap before Cancel. The panel spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jButtonOK, -2, 61, -2)
                .addGap(5, 5, 5)
                .addComponent(jButtonCancel)
                .addContainerGap())
            .addComponent(stormAnalysisPanel, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
        );
        // The panel has a preferred height of 559 and takes any extra height. The buttons sit
        // beneath it with a 9-pixel bottom margin.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(stormAnalysisPanel, -1, 559, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addGap(9, 9, 9))
        );

        pack();
    }

    /**
     * OK_OPTION only after OK passed validation; otherwise CANCEL_OPTION.
     */
    public int getExitOption() {
        return _exitOption;
    }

    private void onOkClicked(ActionEvent  e) {
		List<StatusMessage> errors = new ArrayList<StatusMessage>();
		// validateOptions appends messages to errors. On failure the dialog stays open and the
		// options are untouched, so the user can correct the input.
		if(!stormAnalysisPanel.validateOptions(errors)){
			javax.swing.JOptionPane.showMessageDialog(this, StatusMessage.errorsToString(errors), "Errors requiring correction", javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}else{
			// Panel values reach the options only after validation passes.
			stormAnalysisPanel.updateStormOptions();
			_exitOption = JOptionPane.OK_OPTION;
	        this.dispose();
		}
    }

    private void onCancelClicked(ActionEvent e) {
        _exitOption = JOptionPane.CANCEL_OPTION;
        this.dispose();
    }

    private void onWindowClosing(WindowEvent evt) {
        // Answering No, or dismissing this prompt, leaves the dialog open and the exit option
        // unchanged.
        int n = javax.swing.JOptionPane.showConfirmDialog(this, "Closing the editor will discard any changes you have made.\r\nAre you sure you want to cancel?",
                "Cancel",javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE);
        if(javax.swing.JOptionPane.YES_OPTION==n){
            _exitOption = JOptionPane.CANCEL_OPTION;
            this.dispose();
        }
    }

	/**
	 * Checks the panel without closing the dialog or updating the options, and fills the caller's
	 * list with any errors.
	 */
	public boolean validateFormData(List<StatusMessage> errors) {
		return stormAnalysisPanel.validateOptions(errors);
	}

	/**
	 * These static methods let other classes in this package invoke the private handlers on a
	 * given dialog.
	 */
	static void handleWindowClosing(StormAnalysisDialog dialog, WindowEvent event) {
		dialog.onWindowClosing(event);
	}

	static void handleOkClicked(StormAnalysisDialog dialog, ActionEvent event) {
		dialog.onOkClicked(event);
	}

	static void handleCancelClicked(StormAnalysisDialog dialog, ActionEvent event) {
		dialog.onCancelClicked(event);
	}
}
