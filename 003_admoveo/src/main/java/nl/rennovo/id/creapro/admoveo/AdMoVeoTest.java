/*
 * Builds an SWT panel for trying out an AdMoVeo robot over a serial port. A port picker sits at
 * the top; below it, a control panel holds sensor check boxes with progress bars, and LED and
 * motor check boxes with sliders and direction radios. Picking a port closes any earlier
 * connection, opens a new AdMoVeo on a fresh MyPApplet, resets every check box to off, and only
 * then shows the control panel. Sensor changes come in through MyPApplet.inputAvailable and
 * inputReceived, which post bar updates to the UI thread with asyncExec. The admoveo and myPApplet
 * fields are the shared state: every handler returns at once while admoveo is null, and
 * disposeAdMoVeo clears both when the port changes, a connection fails or the panel is disposed.
 */
package nl.rennovo.id.creapro.admoveo;

import com.cloudgarden.resource.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

import processing.core.PApplet;
import processing.serial.Serial;

/**
 * Top-level composite that owns both the widgets and the current connection. The constructor
 * builds it through initGUI, and showGUI normally hosts it in a shell sized around it.
 */
public class AdMoVeoTest extends org.eclipse.swt.widgets.Composite {
	/**
	 * PApplet subclass handed to AdMoVeo as its host. It only keeps a link back to the panel and
	 * passes sensor changes on to it.
	 */
	public static class MyPApplet extends PApplet {
		private static final long serialVersionUID = 1L;
		/**
		 * Panel that receives the forwarded sensor changes. It is fixed at construction, so one
		 * applet serves one panel.
		 */
		final AdMoVeoTest owner;

		/**
		 * comboSerialPortsWidgetSelected creates one applet for each connection attempt, and
		 * disposeAdMoVeo stops it.
		 */
		public MyPApplet(AdMoVeoTest owner) {
			this.owner = owner;
			// fresh list of dispose handlers for this applet
			disposeMethods = new RegisteredMethods();
		}

		/**
		 * Passes the sensor and its old and new values straight on to inputReceived. That method
		 * runs on whatever thread calls this one, and it posts its widget work to the UI thread
		 * itself.
		 */
		public void inputAvailable(Sensor s, int oldValue, int newValue) {
			owner.inputReceived(s, oldValue, newValue);
		}
	}

	/**
	 * Applet of the current connection, or null when none is open. It is replaced and cleared
	 * together with admoveo.
	 */
	private MyPApplet myPApplet;
	private Group groupActuators;
	private Slider sliderRightMotor;
	/**
	 * Status line: it asks for a port, shows the connecting and failure messages, and is emptied
	 * once a connection is ready.
	 */
	private CLabel labelMessage;
	private Button buttonRightMotorBackward;
	private Button buttonRightMotorForward;
	private Button buttonRightMotor;
	private Label label5;
	private Button buttonLeftMotorBackward;
	private Button buttonLeftMotorForward;
	private Slider sliderLeftMotor;
	private Button buttonLeftMotor;
	private Label label4;
	private Slider sliderBlueLed;
	private Button buttonBlueLed;
	private Slider sliderGreenLed;
	private Button buttonGreenLed;
	private Slider sliderRedLed;
	private Button buttonRedLed;
	private ProgressBar progressRightLineSensor;
	private ProgressBar progressLeftLineSensor;
	private Button buttonRightLineSensor;
	private Button buttonLeftLineSensor;
	private Label label3;
	private ProgressBar progressRightSoundSensor;
	private Button buttonRightSoundSensor;
	private ProgressBar progressLeftSoundSensor;
	private Button buttonLeftSoundSensor;
	private Label label2;
	private Label label1;
	private ProgressBar progressRightLightSensor;
	private Button buttonRightLightSensor;
	private ProgressBar progressLeftLightSensor;
	private Button buttonLeftLightSensor;
	/**
	 * Holds both the sensor and actuator groups. It stays hidden until a port has been opened and
	 * the boxes reset, and is hidden again as soon as another port is picked.
	 */
	private Composite compositeControl;
	private ProgressBar progressFrontDistanceSensor;
	private Button buttonFrontDistanceSensor;
	private ProgressBar progressRightDistanceSensor;
	private Button buttonRightDistanceSensor;
	/**
	 * Current robot connection. It is null before the first port is chosen, after a failed attempt
	 * and after disposal; every handler checks it first and returns when it is null.
	 */
	private AdMoVeo admoveo;
	private ProgressBar progressLeftDistanceSensor;
	private Button buttonLeftDistanceSensor;
	private Button buttonRefresh;
	/**
	 * Read-only drop-down of the names from Serial.list(). Its current text is the port that gets
	 * opened.
	 */
	private CCombo comboSerialPorts;
	private CLabel labelSerialPort;
	private Group groupSensors;

	/**
	 * Displays this org.eclipse.swt.widgets.Composite inside a new Shell.
	 */
	public static void main(String[] args) {
		showGUI();
	}
	
	/**
	* Displays this 
	* org.eclipse.swt.widgets.Composite inside a new Shell.
	*/
	public static void showGUI() {
		// Display.getDefault gives the same display that updateProgressBar later posts its bar
		// updates to.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		AdMoVeoTest inst = new AdMoVeoTest(shell, SWT.NULL);
		// Read before the shell layout. initGUI has already set 543 by 313, so this is not 0 by 0,
		// and the else branch below sizes the shell.
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.setText("AdMoVeo Test");
		shell.setImage(SWTResourceManager.getImage("images/creapro.gif"));
		shell.layout();
		// The pack branch applies only to a size of 0 by 0. Otherwise computeTrim adds the shell's
		// border and title bar, so the client area is exactly the panel size, e.g. 543 by 313.
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		// Standard SWT event loop. It runs until the window is closed, which disposes the panel;
		// the panel's dispose listener then closes any open connection.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	/**
	 * Clears both connection fields, then builds the widgets. The combo must exist before it can
	 * be filled, so the port list is loaded only after initGUI.
	 */
	public AdMoVeoTest(Composite parent, int style) {
		super(parent, style);
		// Registers this widget with the resource manager that also supplies the shell image in
		// showGUI.
		SWTResourceManager.registerResourceUser(this);
		myPApplet = null;
		admoveo = null;
		initGUI();
		// Loads the port names now that the combo exists. An empty list leaves nothing to pick
		// until the refresh button finds a port.
		comboSerialPorts.setItems(Serial.list());
		// Hidden until a connection is ready, so the robot controls cannot be clicked before
		// admoveo is set.
		compositeControl.setVisible(false);
	}
	
	/**
	 * Builds every widget and wires each listener to a handler method of this class. Top-level
	 * offsets use FormAttachment(0, 1000, n), which puts an edge n pixels from the top or left
	 * whatever the panel size. An exception stops the build part way and is only printed, leaving
	 * the fields of widgets not yet created null.
	 */
	private void initGUI() {
		try {
			this.setLayout(new FormLayout());
			this.setSize(543, 313);
			labelMessage = new CLabel(this, SWT.NONE);
			labelMessage.setText("Select the serial port first");
			{
				FormData labelMessageLData = new FormData();
				labelMessageLData.width = 169;
				labelMessageLData.height = 21;
				labelMessageLData.left =  new FormAttachment(0, 1000, 302);
				labelMessageLData.top =  new FormAttachment(0, 1000, 24);
				labelMessage.setLayoutData(labelMessageLData);
			}
			// Disposing the panel closes the robot connection and stops the applet through
			// disposeAdMoVeo.
			this.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					thisWidgetDisposed(evt);
				}
			});
			{
				buttonRefresh = new Button(this, SWT.PUSH | SWT.CENTER);
				buttonRefresh.setText("Refresh the list");
				FormData buttonRefreshLData = new FormData();
				buttonRefreshLData.width = 89;
				buttonRefreshLData.height = 25;
				buttonRefreshLData.left =  new FormAttachment(0, 1000, 174);
				buttonRefreshLData.top =  new FormAttachment(0, 1000, 22);
				buttonRefresh.setLayoutData(buttonRefreshLData);
				buttonRefresh.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonRefreshWidgetSelected(evt);
					}
				});
			}
			{
				comboSerialPorts = new CCombo(this, SWT.BORDER);
				FormData comboSerialPortsLData = new FormData();
				comboSerialPortsLData.width = 62;
				comboSerialPortsLData.height = 15;
				comboSerialPortsLData.left =  new FormAttachment(0, 1000, 94);
				comboSerialPortsLData.top =  new FormAttachment(0, 1000, 25);
				comboSerialPorts.setLayoutData(comboSerialPortsLData);
				// Not editable, so only names from the list can be chosen and passed to AdMoVeo.
				comboSerialPorts.setEditable(false);
				comboSerialPorts.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						comboSerialPortsWidgetSelected(evt);
					}
				});
			}
			{
				labelSerialPort = new CLabel(this, SWT.NONE);
				labelSerialPort.setText("Serial port:");
				FormData labelSerialPortLData = new FormData();
				labelSerialPortLData.width = 62;
				labelSerialPortLData.height = 21;
				labelSerialPortLData.left =  new FormAttachment(0, 1000, 20);
				labelSerialPortLData.top =  new FormAttachment(0, 1000, 23);
				labelSerialPort.setLayoutData(labelSerialPortLData);
			}
			{
				// Unlike the attachments above, these are proportional: 16/1000 of the width and
				// 164/1000 of the height. At the default 543 by 313 size that is about 8 pixels
				// from the left and about 51 from the top.
				FormData composite1LData = new FormData();
				composite1LData.width = 523;
				composite1LData.height = 260;
				composite1LData.left =  new FormAttachment(16, 1000, 0);
				composite1LData.top =  new FormAttachment(164, 1000, 0);
				compositeControl = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				// Two equal columns, with the sensors on the left and the actuators on the right.
				composite1Layout.makeColumnsEqualWidth = true;
				composite1Layout.numColumns = 2;
				compositeControl.setLayout(composite1Layout);
				compositeControl.setLayoutData(composite1LData);
				{
					groupSensors = new Group(compositeControl, SWT.NONE);
					// Two columns put each check box on one row with its bar. The separators span
					// both columns.
					GridLayout group1Layout = new GridLayout();
					group1Layout.numColumns = 2;
					groupSensors.setLayout(group1Layout);
					GridData group1LData = new GridData();
					group1LData.widthHint = 272;
					group1LData.heightHint = 226;
					groupSensors.setLayoutData(group1LData);
					groupSensors.setText("Sensors");
					{
						// Ticking enables this sensor, and the bar beside it shows its latest
						// reading. Clearing disables it and zeroes the bar.
						buttonLeftDistanceSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonLeftDistanceSensor.setText("Left distance sensor");
						buttonLeftDistanceSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftDistanceSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressLeftDistanceSensor = new ProgressBar(groupSensors, SWT.NONE);
						// Bars run from 0 to 1023, and inputReceived passes readings to them
						// without scaling.
						progressLeftDistanceSensor.setMaximum(1023);
						GridData progressLeftDistanceSensorLData = new GridData();
						progressLeftDistanceSensorLData.widthHint = 115;
						progressLeftDistanceSensorLData.heightHint = 17;
						progressLeftDistanceSensor.setLayoutData(progressLeftDistanceSensorLData);
					}
					{
						buttonRightDistanceSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonRightDistanceSensor.setText("Right distance sensor");
						buttonRightDistanceSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightDistanceSensorWidgetSelected(evt);
							}
							// Only this check box also reports default selection, and only by
							// printing to standard output.
							public void widgetDefaultSelected(SelectionEvent evt) {
								System.out.println("buttonRightDistanceSensor.widgetDefaultSelected, event="+evt);
							}
						});
					}
					{
						progressRightDistanceSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressRightDistanceSensor.setMaximum(1023);
						GridData progressRightDistanceSensorLData = new GridData();
						progressRightDistanceSensorLData.widthHint = 115;
						progressRightDistanceSensorLData.heightHint = 17;
						progressRightDistanceSensor.setLayoutData(progressRightDistanceSensorLData);
						// setSize gives only an initial size; the grid layout places the bar by
						// the hints above when it lays out the group.
						progressRightDistanceSensor.setSize(115, 17);
					}
					{
						buttonFrontDistanceSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonFrontDistanceSensor.setText("Front distance sensor");
						buttonFrontDistanceSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonFrontDistanceSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressFrontDistanceSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressFrontDistanceSensor.setMaximum(1023);
						GridData progressFrontDistanceSensorLData = new GridData();
						progressFrontDistanceSensorLData.widthHint = 115;
						progressFrontDistanceSensorLData.heightHint = 17;
						progressFrontDistanceSensor.setLayoutData(progressFrontDistanceSensorLData);
						progressFrontDistanceSensor.setSize(115, 17);
					}
					{
						// Separator between sensor kinds. horizontalSpan 2 makes it take a whole
						// row of the two-column grid.
						label1 = new Label(groupSensors, SWT.SEPARATOR | SWT.HORIZONTAL);
						GridData label1LData = new GridData();
						label1LData.horizontalSpan = 2;
						label1LData.widthHint = 200;
						label1LData.heightHint = 2;
						label1.setLayoutData(label1LData);
						label1.setText("label1");
						label1.setSize(200, 2);
					}
					{
						buttonLeftLightSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						GridData buttonLeftLightSensorLData = new GridData();
						// Aligned to the bottom of its cell, unlike the other sensor check boxes.
						buttonLeftLightSensorLData.verticalAlignment = GridData.END;
						buttonLeftLightSensor.setLayoutData(buttonLeftLightSensorLData);
						buttonLeftLightSensor.setText("Left light sensor");
						buttonLeftLightSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftLightSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressLeftLightSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressLeftLightSensor.setMaximum(1023);
						GridData progressLeftLightSensorLData = new GridData();
						progressLeftLightSensorLData.widthHint = 115;
						progressLeftLightSensorLData.heightHint = 17;
						progressLeftLightSensor.setLayoutData(progressLeftLightSensorLData);
						progressLeftLightSensor.setSize(115, 17);
					}
					{
						buttonRightLightSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonRightLightSensor.setText("Right light sensor");
						buttonRightLightSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightLightSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressRightLightSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressRightLightSensor.setMaximum(1023);
						GridData progressRightLightSensorLData = new GridData();
						progressRightLightSensorLData.widthHint = 115;
						progressRightLightSensorLData.heightHint = 17;
						progressRightLightSensor.setLayoutData(progressRightLightSensorLData);
						progressRightLightSensor.setSize(115, 17);
					}
					{
						label2 = new Label(groupSensors, SWT.SEPARATOR | SWT.HORIZONTAL);
						label2.setText("label1");
						GridData label2LData = new GridData();
						label2LData.widthHint = 200;
						label2LData.heightHint = 2;
						label2LData.horizontalSpan = 2;
						label2.setLayoutData(label2LData);
						label2.setSize(200, 2);
					}
					{
						buttonLeftSoundSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonLeftSoundSensor.setText("Left sound sensor");
						buttonLeftSoundSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftSoundSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressLeftSoundSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressLeftSoundSensor.setMaximum(1023);
						GridData progressLeftSoundSensorLData = new GridData();
						progressLeftSoundSensorLData.widthHint = 115;
						progressLeftSoundSensorLData.heightHint = 17;
						progressLeftSoundSensor.setLayoutData(progressLeftSoundSensorLData);
						progressLeftSoundSensor.setSize(115, 17);
					}
					{
						buttonRightSoundSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonRightSoundSensor.setText("Right sound sensor");
						buttonRightSoundSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightSoundSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressRightSoundSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressRightSoundSensor.setMaximum(1023);
						GridData progressRightSoundSensorLData = new GridData();
						progressRightSoundSensorLData.widthHint = 115;
						progressRightSoundSensorLData.heightHint = 17;
						progressRightSoundSensor.setLayoutData(progressRightSoundSensorLData);
						progressRightSoundSensor.setSize(115, 17);
					}
					{
						label3 = new Label(groupSensors, SWT.SEPARATOR | SWT.HORIZONTAL);
						label3.setText("label1");
						GridData label3LData = new GridData();
						label3LData.widthHint = 200;
						label3LData.heightHint = 3;
						label3LData.horizontalSpan = 2;
						label3.setLayoutData(label3LData);
						label3.setSize(200, 3);
					}
					{
						buttonLeftLineSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonLeftLineSensor.setText("Left line sensor");
						buttonLeftLineSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftLineSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressLeftLineSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressLeftLineSensor.setMaximum(1023);
						GridData progressLeftLineSensorLData = new GridData();
						progressLeftLineSensorLData.widthHint = 115;
						progressLeftLineSensorLData.heightHint = 17;
						progressLeftLineSensor.setLayoutData(progressLeftLineSensorLData);
						progressLeftLineSensor.setSize(115, 17);
					}
					{
						buttonRightLineSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonRightLineSensor.setText("Right line sensor");
						buttonRightLineSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightLineSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressRightLineSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressRightLineSensor.setMaximum(1023);
						GridData progressRightLineSensorLData = new GridData();
						progressRightLineSensorLData.widthHint = 115;
						progressRightLineSensorLData.heightHint = 17;
						progressRightLineSensor.setLayoutData(progressRightLineSensorLData);
						progressRightLineSensor.setSize(115, 17);
					}
				}
				{
					// NO_RADIO_GROUP turns off automatic radio grouping here. The handlers below
					// must keep each Forward/Backward pair exclusive.
					groupActuators = new Group(compositeControl, SWT.NO_RADIO_GROUP);
					GridLayout groupActuatorsLayout = new GridLayout();
					groupActuatorsLayout.numColumns = 2;
					groupActuators.setLayout(groupActuatorsLayout);
					GridData groupActuatorsLData = new GridData();
					groupActuatorsLData.widthHint = 224;
					groupActuatorsLData.heightHint = 173;
					// Top-aligned, so the shorter actuator group (173 high) sits at the top of its
					// column beside the 226-high sensor group.
					groupActuatorsLData.verticalAlignment = GridData.BEGINNING;
					groupActuators.setLayoutData(groupActuatorsLData);
					groupActuators.setText("Actuators");
					{
						buttonRedLed = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonRedLed.setText("Red LED");
						buttonRedLed.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRedLedWidgetSelected(evt);
							}
						});
					}
					{
						GridData sliderRedLedLData = new GridData();
						sliderRedLedLData.verticalAlignment = GridData.BEGINNING;
						sliderRedLedLData.widthHint = 115;
						sliderRedLedLData.heightHint = 17;
						sliderRedLed = new Slider(groupActuators, SWT.BORDER);
						sliderRedLed.setLayoutData(sliderRedLedLData);
						// The LED level runs from 0 to 255 and starts at the top. The value is
						// sent only while the LED check box is on. The highest selection is the
						// maximum less the thumb, so the thumb is added to the maximum.
						sliderRedLed.setMaximum(255 + sliderRedLed.getThumb());
						sliderRedLed.setSize(115, 17);
						sliderRedLed.setSelection(255);
						sliderRedLed.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderRedLedWidgetSelected(evt);
							}
						});
					}
					{
						buttonGreenLed = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonGreenLed.setText("Green LED");
						buttonGreenLed.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonGreenLedWidgetSelected(evt);
							}
						});
					}
					{
						sliderGreenLed = new Slider(groupActuators, SWT.BORDER);
						GridData sliderGreenLedLData = new GridData();
						sliderGreenLedLData.widthHint = 115;
						sliderGreenLedLData.heightHint = 17;
						sliderGreenLed.setLayoutData(sliderGreenLedLData);
						sliderGreenLed.setMaximum(255 + sliderGreenLed.getThumb());
						sliderGreenLed.setSize(115, 17);
						sliderGreenLed.setSelection(255);
						sliderGreenLed.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderGreenLedWidgetSelected(evt);
							}
						});
					}
					{
						buttonBlueLed = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonBlueLed.setText("Blue LED");
						buttonBlueLed.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonBlueLedWidgetSelected(evt);
							}
						});
					}
					{
						GridData sliderBlueLEDLData = new GridData();
						sliderBlueLEDLData.widthHint = 115;
						sliderBlueLEDLData.heightHint = 17;
						sliderBlueLed = new Slider(groupActuators, SWT.BORDER);
						sliderBlueLed.setLayoutData(sliderBlueLEDLData);
						sliderBlueLed.setMaximum(255 + sliderBlueLed.getThumb());
						sliderBlueLed.setSize(115, 17);
						sliderBlueLed.setSelection(255);
						sliderBlueLed.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderBlueLedWidgetSelected(evt);
							}
						});
					}
					{
						label4 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label4.setText("label1");
						GridData label4LData = new GridData();
						label4LData.widthHint = 200;
						label4LData.heightHint = 1;
						label4LData.horizontalSpan = 2;
						label4.setLayoutData(label4LData);
						label4.setSize(200, 1);
					}
					{
						buttonLeftMotor = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonLeftMotor.setText("Left motor");
						buttonLeftMotor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftMotorWidgetSelected(evt);
							}
						});
					}
					{
						sliderLeftMotor = new Slider(groupActuators, SWT.BORDER);
						GridData sliderLeftMotorLData = new GridData();
						sliderLeftMotorLData.widthHint = 115;
						sliderLeftMotorLData.heightHint = 17;
						sliderLeftMotor.setLayoutData(sliderLeftMotorLData);
						// Same 0 to 255 range as the LED sliders, but motor sliders start at 127,
						// about half of the range.
						sliderLeftMotor.setMaximum(255 + sliderLeftMotor.getThumb());
						sliderLeftMotor.setSize(115, 17);
						sliderLeftMotor.setSelection(127);
						sliderLeftMotor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderLeftMotorWidgetSelected(evt);
							}
						});
					}
					{
						// Forward starts on, so buttonLeftMotorWidgetSelected sends forward() the
						// first time the motor box is ticked unless Backward was clicked.
						buttonLeftMotorForward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonLeftMotorForward.setText("Forward");
						buttonLeftMotorForward.setSelection(true);
						buttonLeftMotorForward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftMotorForwardWidgetSelected(evt);
							}
						});
					}
					{
						buttonLeftMotorBackward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonLeftMotorBackward.setText("Backward");
						buttonLeftMotorBackward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftMotorBackwardWidgetSelected(evt);
							}
						});
					}
					{
						label5 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label5.setText("label1");
						GridData label5LData = new GridData();
						label5LData.widthHint = 200;
						label5LData.heightHint = 6;
						label5LData.horizontalSpan = 2;
						label5.setLayoutData(label5LData);
						label5.setSize(200, 6);
					}
					{
						buttonRightMotor = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonRightMotor.setText("Right motor");
						buttonRightMotor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightMotorWidgetSelected(evt);
							}
						});
					}
					{
						sliderRightMotor = new Slider(groupActuators, SWT.BORDER);
						GridData sliderRightMotorLData = new GridData();
						sliderRightMotorLData.widthHint = 115;
						sliderRightMotorLData.heightHint = 17;
						sliderRightMotor.setLayoutData(sliderRightMotorLData);
						sliderRightMotor.setMaximum(255 + sliderRightMotor.getThumb());
						sliderRightMotor.setSize(115, 17);
						sliderRightMotor.setSelection(127);
						sliderRightMotor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderRightMotorWidgetSelected(evt);
							}
						});
					}
					{
						buttonRightMotorForward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonRightMotorForward.setText("Forward");
						buttonRightMotorForward.setSelection(true);
						buttonRightMotorForward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightMotorForwardWidgetSelected(evt);
							}
						});
					}
					{
						buttonRightMotorBackward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonRightMotorBackward.setText("Backward");
						buttonRightMotorBackward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightMotorBackwardWidgetSelected(evt);
							}
						});
					}
				}
			}
			// Lays out the whole tree once, so the sizes and positions above apply before the
			// panel is shown.
			this.layout();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Sets a bar's value on the UI thread, so both the sensor path and the UI handlers can call
	 * it. asyncExec queues the update and returns at once, so the caller never waits for the UI. A
	 * disposed display means the UI is gone, and nothing is queued.
	 */
	private void updateProgressBar(final ProgressBar bar, final int value) {
    	Display display = Display.getDefault();
    	if(display.isDisposed())
    		return;
    	display.asyncExec(new Runnable() {
			public void run() {
				// Checked again when the Runnable runs, because the bar may have been disposed
				// after the update was queued.
				if(bar.isDisposed())
		    		return;
				bar.setSelection(value);
			}
		});
	}
	
	/**
	 * Finds the bar for the sensor by comparing it by identity with each getter of the current
	 * AdMoVeo, then queues the new value for that bar. For example, a left light reading of 512
	 * fills the left light bar to about half of its 0 to 1023 range. oldValue is not used, and a
	 * sensor that matches none of the nine getters is ignored.
	 */
	public void inputReceived(Sensor s, int oldValue, int newValue) {
		// Read once, as the UI thread may clear the field meanwhile.
		AdMoVeo admoveo = this.admoveo;
		// No connection: readings that arrive after disposeAdMoVeo are dropped.
		if(admoveo==null)
			return;
		if(s == admoveo.getLeftDistanceSensor())
			updateProgressBar(progressLeftDistanceSensor, newValue);
		else if(s == admoveo.getRightDistanceSensor())
			updateProgressBar(progressRightDistanceSensor, newValue);
		else if(s == admoveo.getFrontDistanceSensor())
			updateProgressBar(progressFrontDistanceSensor, newValue);
		else if(s == admoveo.getLeftLightSensor())
			updateProgressBar(progressLeftLightSensor, newValue);
		else if(s == admoveo.getRightLightSensor())
			updateProgressBar(progressRightLightSensor, newValue);
		else if(s == admoveo.getLeftSoundSensor())
			updateProgressBar(progressLeftSoundSensor, newValue);
		else if(s == admoveo.getRightSoundSensor())
			updateProgressBar(progressRightSoundSensor, newValue);
		else if(s == admoveo.getLeftLineSensor())
			updateProgressBar(progressLeftLineSensor, newValue);
		else if(s == admoveo.getRightLineSensor())
			updateProgressBar(progressRightLineSensor, newValue);
	}
	
	/**
	 * Reloads the port names, e.g. after a device is plugged in. It opens nothing and leaves the
	 * current connection as it is.
	 */
	final void buttonRefreshWidgetSelected(SelectionEvent evt) {
		comboSerialPorts.setItems(Serial.list());
	}
	
	/**
	 * Runs when a port is picked. The control panel is hidden and the message set at once. Closing
	 * the old link and opening the new one are queued with asyncExec, so this handler returns
	 * first.
	 */
	final void comboSerialPortsWidgetSelected(SelectionEvent evt) {
		compositeControl.setVisible(false);
		labelMessage.setText("Connecting to "+comboSerialPorts.getText()+"...");
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Closes any earlier connection before opening a new one, so at most one AdMoVeo
				// and one applet from this panel are live.
				disposeAdMoVeo();
				// A new applet for each attempt, tied to this panel so its sensor calls reach
				// inputReceived.
				myPApplet = new MyPApplet(AdMoVeoTest.this);
				// The port name is read when the Runnable runs, not when the event fired. A port
				// that can't be opened leaves the controls hidden.
				try {
					admoveo = new AdMoVeo(myPApplet, comboSerialPorts.getText());
				} catch(Exception e) {
					// Stops the fresh applet as well. admoveo stays null, so every handler does
					// nothing until another port is picked.
					disposeAdMoVeo();
					labelMessage.setText("Could not connect to "+comboSerialPorts.getText()+".");
					return;
				}
				// A new connection starts with everything off, so every box is cleared to match.
				buttonLeftDistanceSensor.setSelection(false);
				// Handlers never read their event, so null is passed. With its box cleared, each
				// call sends disable or off, and each sensor call also queues a 0 for its bar.
				buttonLeftDistanceSensorWidgetSelected(null);
				buttonRightDistanceSensor.setSelection(false);
				buttonRightDistanceSensorWidgetSelected(null);
				buttonFrontDistanceSensor.setSelection(false);
				buttonFrontDistanceSensorWidgetSelected(null);
				buttonLeftLightSensor.setSelection(false);
				buttonLeftLightSensorWidgetSelected(null);
				buttonRightLightSensor.setSelection(false);
				buttonRightLightSensorWidgetSelected(null);
				buttonLeftSoundSensor.setSelection(false);
				buttonLeftSoundSensorWidgetSelected(null);
				buttonRightSoundSensor.setSelection(false);
				buttonRightSoundSensorWidgetSelected(null);
				buttonLeftLineSensor.setSelection(false);
				buttonLeftLineSensorWidgetSelected(null);
				buttonRightLineSensor.setSelection(false);
				buttonRightLineSensorWidgetSelected(null);
				buttonRedLed.setSelection(false);
				buttonRedLedWidgetSelected(null);
				buttonGreenLed.setSelection(false);
				buttonGreenLedWidgetSelected(null);
				buttonBlueLed.setSelection(false);
				buttonBlueLedWidgetSelected(null);
				// Sliders and direction radios are not reset and keep their earlier positions. A
				// motor's direction is next sent when its box is ticked or one of its radios is
				// clicked.
				buttonLeftMotor.setSelection(false);
				buttonLeftMotorWidgetSelected(null);
				buttonRightMotor.setSelection(false);
				buttonRightMotorWidgetSelected(null);
				labelMessage.setText("");
				// Shown only after the reset, so no box appears ticked for a link that has just
				// been set to off.
				compositeControl.setVisible(true);
			}
		});
	}
	
	/**
	 * Ticked: enables the sensor. Cleared: disables it and queues a 0, since the bar would
	 * otherwise keep showing the last reading.
	 */
	final void buttonLeftDistanceSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null)
			return;
		if(buttonLeftDistanceSensor.getSelection())
			admoveo.getLeftDistanceSensor().enable();
		else {
			admoveo.getLeftDistanceSensor().disable();
			updateProgressBar(progressLeftDistanceSensor, 0);
		}
	}
	
	/**
	 * Same pattern as the left distance sensor, applied to the right distance sensor and its bar.
	 */
	final void buttonRightDistanceSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRightDistanceSensor.getSelection())
			admoveo.getRightDistanceSensor().enable();
		else {
			admoveo.getRightDistanceSensor().disable();
			updateProgressBar(progressRightDistanceSensor, 0);
		}
	}
	
	/**
	 * Closes the serial link through the Arduino object first, then stops the applet, and clears
	 * each field so handlers and inputReceived stop using it. The two checks are separate, so an
	 * applet without a connection, as after a failed open, is still stopped. Repeat calls find
	 * both fields null and do nothing.
	 */
	private void disposeAdMoVeo() {
		if(admoveo!=null) {
			admoveo.getArduino().dispose();
			admoveo=null;
		}
		if(myPApplet!=null) {
			myPApplet.stop();
			myPApplet = null;
		}	
	}
	
	/**
	 * Target of the dispose listener; releases the connection and the applet when the panel goes
	 * away.
	 */
	private void thisWidgetDisposed(DisposeEvent evt) {
		disposeAdMoVeo();
	}
	
	/**
	 * Same enable and disable pattern for the front distance sensor. Clearing also zeroes its bar.
	 */
	final void buttonFrontDistanceSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonFrontDistanceSensor.getSelection())
			admoveo.getFrontDistanceSensor().enable();
		else {
			admoveo.getFrontDistanceSensor().disable();
			updateProgressBar(progressFrontDistanceSensor, 0);
		}
	}
	
	/**
	 * Same enable and disable pattern for the left light sensor and its bar.
	 */
	final void buttonLeftLightSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonLeftLightSensor.getSelection())
			admoveo.getLeftLightSensor().enable();
		else {
			admoveo.getLeftLightSensor().disable();
			updateProgressBar(progressLeftLightSensor, 0);
		}
	}
	
	/**
	 * Same enable and disable pattern for the right light sensor and its bar.
	 */
	final void buttonRightLightSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRightLightSensor.getSelection())
			admoveo.getRightLightSensor().enable();
		else {
			admoveo.getRightLightSensor().disable();
			updateProgressBar(progressRightLightSensor, 0);
		}
	}
	
	/**
	 * Same enable and disable pattern for the left sound sensor and its bar.
	 */
	final void buttonLeftSoundSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonLeftSoundSensor.getSelection())
			admoveo.getLeftSoundSensor().enable();
		else {
			admoveo.getLeftSoundSensor().disable();
			updateProgressBar(progressLeftSoundSensor, 0);
		}
	}
	
	/**
	 * Same enable and disable pattern for the right sound sensor and its bar.
	 */
	final void buttonRightSoundSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRightSoundSensor.getSelection())
			admoveo.getRightSoundSensor().enable();
		else {
			admoveo.getRightSoundSensor().disable();
			updateProgressBar(progressRightSoundSensor, 0);
		}
	}
	
	/**
	 * Same enable and disable pattern for the left line sensor and its bar.
	 */
	final void buttonLeftLineSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonLeftLineSensor.getSelection())
			admoveo.getLeftLineSensor().enable();
		else {
			admoveo.getLeftLineSensor().disable();
			updateProgressBar(progressLeftLineSensor, 0);
		}
	}
	
	/**
	 * Same enable and disable pattern for the right line sensor and its bar.
	 */
	final void buttonRightLineSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRightLineSensor.getSelection())
			admoveo.getRightLineSensor().enable();
		else {
			admoveo.getRightLineSensor().disable();
			updateProgressBar(progressRightLineSensor, 0);
		}
	}
	
	/**
	 * Ticked: sends the slider value, 0 to 255, as the power, e.g. a slider at 100 gives
	 * setPower(100). Cleared: turns the LED off, while the slider keeps its value for the next
	 * time.
	 */
	final void buttonRedLedWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRedLed.getSelection())
			admoveo.getRedLed().setPower(sliderRedLed.getSelection());
		else
			admoveo.getRedLed().off();
	}
	
	/**
	 * Green LED copy of the red LED handler, using the green slider.
	 */
	final void buttonGreenLedWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonGreenLed.getSelection())
			admoveo.getGreenLed().setPower(sliderGreenLed.getSelection());
		else
			admoveo.getGreenLed().off();
	}
	
	/**
	 * Blue LED copy of the red LED handler, using the blue slider.
	 */
	final void buttonBlueLedWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonBlueLed.getSelection())
			admoveo.getBlueLed().setPower(sliderBlueLed.getSelection());
		else
			admoveo.getBlueLed().off();
	}
	
	/**
	 * The slider sends power only while the LED box is ticked. Otherwise its value waits until the
	 * box is ticked.
	 */
	final void sliderRedLedWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRedLed.getSelection())
			admoveo.getRedLed().setPower(sliderRedLed.getSelection());
	}
	
	/**
	 * Green counterpart: the slider value reaches the LED only while the green box is ticked.
	 */
	final void sliderGreenLedWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonGreenLed.getSelection())
			admoveo.getGreenLed().setPower(sliderGreenLed.getSelection());
	}
	
	/**
	 * Blue counterpart: the slider value reaches the LED only while the blue box is ticked.
	 */
	final void sliderBlueLedWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonBlueLed.getSelection())
			admoveo.getBlueLed().setPower(sliderBlueLed.getSelection());
	}
	
	final void buttonLeftMotorForwardWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		// The clicked radio is kept on, even when it was on already, and the partner radio is
		// cleared, by hand because the group does not do it. The direction is sent even while the
		// motor check box is off, so it already holds when the motor is switched on.
		buttonLeftMotorForward.setSelection(true);
		buttonLeftMotorBackward.setSelection(false);
		admoveo.getLeftMotor().forward();
	}
	
	/**
	 * Backward counterpart: Backward is kept on, Forward is cleared, and backward() is sent
	 * whether or not the motor box is ticked.
	 */
	final void buttonLeftMotorBackwardWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		buttonLeftMotorBackward.setSelection(true);
		buttonLeftMotorForward.setSelection(false);
		admoveo.getLeftMotor().backward();
	}
	
	/**
	 * Right-motor copy of the left Forward handler, using the right pair of radios.
	 */
	final void buttonRightMotorForwardWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		buttonRightMotorForward.setSelection(true);
		buttonRightMotorBackward.setSelection(false);
		admoveo.getRightMotor().forward();
	}
	
	/**
	 * Right-motor copy of the left Backward handler, using the right pair of radios.
	 */
	final void buttonRightMotorBackwardWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		buttonRightMotorBackward.setSelection(true);
		buttonRightMotorForward.setSelection(false);
		admoveo.getRightMotor().backward();
	}
	
	/**
	 * Ticked: sends the direction from the Forward radio before the power. For example, with
	 * Backward on and the slider at 200 it sends backward() and then setPower(200). Cleared: sends
	 * off() only, keeping the direction and slider for the next time.
	 */
	final void buttonLeftMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonLeftMotor.getSelection()) {
			if(buttonLeftMotorForward.getSelection())
				admoveo.getLeftMotor().forward();
			else
				admoveo.getLeftMotor().backward();
			admoveo.getLeftMotor().setPower(sliderLeftMotor.getSelection());
		}
		else
			admoveo.getLeftMotor().off();
	}
	
	/**
	 * Right-motor copy of buttonLeftMotorWidgetSelected, using the right radios and slider.
	 */
	final void buttonRightMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRightMotor.getSelection()) {
			if(buttonRightMotorForward.getSelection())
				admoveo.getRightMotor().forward();
			else
				admoveo.getRightMotor().backward();
			admoveo.getRightMotor().setPower(sliderRightMotor.getSelection());
		}
		else
			admoveo.getRightMotor().off();
	}
	
	
	/**
	 * Power follows the slider only while the motor box is ticked, and the direction is not sent
	 * again here.
	 */
	final void sliderLeftMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonLeftMotor.getSelection()) {
			admoveo.getLeftMotor().setPower(sliderLeftMotor.getSelection());
		}
	}
	
	/**
	 * Right-motor counterpart: the slider value is sent only while the right motor box is ticked.
	 */
	final void sliderRightMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo==null)
			return;
		if(buttonRightMotor.getSelection()) {
			admoveo.getRightMotor().setPower(sliderRightMotor.getSelection());
		}
	}
	
}
