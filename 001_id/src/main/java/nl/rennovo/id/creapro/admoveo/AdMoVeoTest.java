/*
 * Builds an SWT window for testing an AdMoVeo device over a serial port: the user picks a port,
 * each sensor gets a checkbox and a progress bar, and each LED, motor and the buzzer gets a
 * checkbox and a slider. Choosing a port creates a Processing applet and an AdMoVeo bound to it.
 * Sensor reports come back through the applet's inputAvailable into inputReceived, which matches
 * the sensor and posts the new value to its bar with Display.asyncExec. Checkbox and slider
 * handlers turn user input into enable, disable, setPower, off, forward and backward calls on the
 * current device, and do nothing while no device is connected. The three "enable all" boxes
 * cascade by setting each child box and then calling that child's handler directly.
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
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

import processing.core.PApplet;
import processing.serial.Serial;

/**
 * This provides a simple way to test all sensors and actuators of AdMoVeo.
 */
public class AdMoVeoTest extends org.eclipse.swt.widgets.Composite {
	
	/**
	 * Appended to the shell title in showGUI, giving for example "AdMoVeo Test v1.5".
	 */
	private static final String VERSION = "v1.5";
	/** Processing applet */
	private MyPApplet myPApplet;
	/** Connected AdMoVeo */
	private AdMoVeo admoveo;
	/**
	 * Every widget field is created once in initGUI and then read by the handlers below. Each
	 * sensor checkbox is paired with the progress bar beside it, and each actuator checkbox with a
	 * slider whose value is sent as power.
	 */
	private Button buttonRefresh;
	private CCombo comboSerialPorts;
	private Composite compositeControl;
	private Button buttonFrontDistanceSensor;
	private ProgressBar progressFrontDistanceSensor;
	private Button buttonRightDistanceSensor;
	private ProgressBar progressRightDistanceSensor;
	private Button buttonLeftDistanceSensor;
	private ProgressBar progressLeftDistanceSensor;
	private Label label1;
	private Button buttonLeftLightSensor;
	private ProgressBar progressLeftLightSensor;
	private Button buttonRightLightSensor;
	private ProgressBar progressRightLightSensor;
	private Label label2;
	private Button buttonLeftSoundSensor;
	private ProgressBar progressLeftSoundSensor;
	private Button buttonRightSoundSensor;
	private ProgressBar progressRightSoundSensor;
	private Label label3;
	private Button buttonLeftLineSensor;
	private ProgressBar progressLeftLineSensor;
	private Button buttonRightLineSensor;
	private ProgressBar progressRightLineSensor;
	/**
	 * The actuator sliders hold the power that is sent when their checkbox is ticked, so their
	 * value persists while the device is off and is used at the next enable.
	 */
	private Slider sliderRedLed;
	private Button buttonRedLed;
	private Slider sliderGreenLed;
	private Button buttonGreenLed;
	private Slider sliderBlueLed;
	private Button buttonBlueLed;
	private Slider sliderLeftMotor;
	private Button buttonLeftMotor;
	private Button buttonLeftMotorForward;
	private Button buttonLeftMotorBackward;
	private Button buttonRightMotor;
	private Button buttonRightMotorForward;
	private Button buttonRightMotorBackward;
	private Slider sliderRightMotor;
	/**
	 * Single status line shared by showMessage (black text) and showErrorMessage (red text); each
	 * call replaces the previous text.
	 */
	private CLabel labelMessage;
	private Label label6;
	private Label label7;
	private Button buttonBuzzer;
	private Slider sliderBuzzer;
	private Label label8;
	private Label label9;
	/**
	 * The three cascade boxes: buttonAll drives buttonAllSensors and buttonAllActuators, and those
	 * two drive the individual checkboxes.
	 */
	private Button buttonAll;
	private Group groupSensors;
	private Button buttonAllSensors;
	private Group groupActuators;
	private Button buttonAllActuators;
	private Label label4;
	private Label label5;

	/**
	 * For Processing applet
	 */
	public static class MyPApplet extends PApplet {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Receives every sensor report given to this applet. The applet is not run as a sketch
		 * here; it is the parent handed to the AdMoVeo constructor, and disposeAdMoVeo calls
		 * stop() on it.
		 */
		final AdMoVeoTest owner;
		public MyPApplet(AdMoVeoTest owner) {
			super();
			this.owner = owner;
		    // Assigns a new RegisteredMethods to the applet's dispose registry in the constructor,
		    // so it is in place before this applet is handed to AdMoVeo.
		    super.disposeMethods = new RegisteredMethods(this);
		}
		
		/**
		 * Called when a sensor reports a new value; forwards it to the test window.
		 */
		public void inputAvailable(Sensor sensor, int oldValue, int newValue) {
			// Forwards without changing anything. inputReceived does its own UI marshalling, so
			// this call may come from a thread other than the UI thread.
			owner.inputReceived(sensor, oldValue, newValue);
		}

	}

	/**
	 * Displays this org.eclipse.swt.widgets.Composite inside a new Shell.
	 */
	public static void main(String[] args) {
		// Command-line arguments are ignored; all setup happens in showGUI.
		showGUI();
	}

	/**
	 * Creates the shell, sizes and centres it, and then runs the SWT event loop until the shell is
	 * closed, so this call blocks for the whole session.
	 */
	public static void showGUI() {
		// Returns the existing default Display, or creates one if there is none. The handlers
		// later use the same Display.getDefault() to post work.
		Display display = Display.getDefault();
		// Only close and minimise trims are requested, so the window has no resize border or
		// maximise button and keeps the size computed below.
		Shell shell = new Shell(display, SWT.CLOSE | SWT.MIN);
		AdMoVeoTest inst = new AdMoVeoTest(shell, SWT.NULL);
		// The size is read before the shell is laid out. initGUI has already set it to 531 by 384,
		// so the else branch below is the one normally taken.
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.setText("AdMoVeo Test " + VERSION);
		shell.setImage(SWTResourceManager.getImage("images/creapro.gif"));
		shell.layout();
		// A zero size means no explicit size was set, and the composite and shell are then packed
		// to their preferred sizes instead.
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			// computeTrim adds the shell's borders and title bar to the wanted client size. For
			// example, a 531 by 384 client area with 8-pixel borders and a 30-pixel title would
			// give a shell of 547 by 422, so the composite keeps its full 531 by 384.
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}		
		Monitor primary = display.getPrimaryMonitor ();
		Rectangle bounds = primary.getBounds ();
		Rectangle rect = shell.getBounds ();
		// Centres the shell on the primary monitor, offset by that monitor's origin. For example,
		// a monitor at x 0 that is 1920 wide with a 547-wide shell gives x = 0 + (1920 - 547) / 2
		// = 686; integer division drops the half pixel.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation (x, y);
		shell.open();
		// Standard SWT loop: readAndDispatch handles one queued event or asyncExec runnable and
		// returns false when nothing is pending, and sleep then waits for the next one instead of
		// spinning.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	/**
	 * Order matters: initGUI must create comboSerialPorts and compositeControl before the lines
	 * after it use them, and both device fields start null so every handler returns early until a
	 * port is chosen.
	 */
	public AdMoVeoTest(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, style);
		// Registers this composite with SWTResourceManager, which later supplies the window image
		// and the message colours through getImage and getColor.
		SWTResourceManager.registerResourceUser(this);
		myPApplet = null;
		admoveo = null;
		initGUI();
		// Fills the list once with the ports Serial.list() reports at start-up. Ports that appear
		// later show up only after "Refresh the list" is used.
		comboSerialPorts.setItems(Serial.list());
		comboSerialPorts.setText("Select a serial port");
		// The sensor and actuator panel stays hidden until a connection succeeds in
		// comboSerialPortsWidgetSelected, so the controls cannot be used before a device exists.
		compositeControl.setVisible(false);
	}
	
	/**
	 * Builds the whole widget tree with fixed pixel sizes. The top level uses a FormLayout, the
	 * panel a two-column GridLayout, and each group a two-column grid of checkbox-and-control
	 * rows. Any exception while building is printed and not rethrown.
	 */
	private void initGUI() {
		try {
			FormLayout thisLayout = new FormLayout();
			this.setLayout(thisLayout);
			// Fixed size read back by showGUI to size the shell.
			this.setSize(531, 384);
			{
				label9 = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
				label9.setText("label9");
				FormData label9LData = new FormData();
				label9LData.width = 502;
				label9LData.height = 10;
				// FormAttachment(0, 1000, 57) places the edge at 0/1000 of the parent's height
				// plus 57 pixels, which is an absolute 57-pixel offset. Every attachment here uses
				// numerator 0, so all placements are plain pixel positions.
				label9LData.top =  new FormAttachment(0, 1000, 57);
				label9LData.left =  new FormAttachment(0, 1000, 12);
				label9.setLayoutData(label9LData);
			}
			{
				labelMessage = new CLabel(this, SWT.SHADOW_IN);
				labelMessage.setText("");
				FormData labelMessageLData = new FormData();
				labelMessageLData.width = 253;
				labelMessageLData.height = 21;
				labelMessageLData.left =  new FormAttachment(0, 1000, 261);
				labelMessageLData.top =  new FormAttachment(0, 1000, 28);
				labelMessage.setLayoutData(labelMessageLData);
			}
			// When this composite is disposed, for example because the shell is closed,
			// disposeAdMoVeo runs and the applet is stopped.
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
				buttonRefreshLData.left =  new FormAttachment(0, 1000, 160);
				buttonRefreshLData.top =  new FormAttachment(0, 1000, 26);
				buttonRefresh.setLayoutData(buttonRefreshLData);
				buttonRefresh.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						buttonRefreshWidgetSelected(evt);
					}
				});
			}
			{
				comboSerialPorts = new CCombo(this, SWT.BORDER);
				// Not editable, so the text can only come from picking a listed port; that
				// selection is what triggers a connection attempt.
				comboSerialPorts.setEditable(false);
				FormData comboSerialPortsLData = new FormData();
				comboSerialPortsLData.width = 131;
				comboSerialPortsLData.height = 15;
				comboSerialPortsLData.left =  new FormAttachment(0, 1000, 12);
				comboSerialPortsLData.top =  new FormAttachment(0, 1000, 29);
				comboSerialPorts.setLayoutData(comboSerialPortsLData);
				comboSerialPorts.setText("Select a serial port");
				comboSerialPorts.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						comboSerialPortsWidgetSelected(evt);
					}
				});
			}
			{
				// Placed at y 67, just below the separator at y 57. Its two equal columns hold the
				// sensors group and the actuators group side by side, under the full-width
				// buttonAll.
				compositeControl = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.makeColumnsEqualWidth = true;
				composite1Layout.numColumns = 2;
				compositeControl.setLayout(composite1Layout);
				FormData composite1LData = new FormData();
				composite1LData.width = 502;
				composite1LData.height = 305;
				composite1LData.top =  new FormAttachment(0, 1000, 67);
				composite1LData.left =  new FormAttachment(0, 1000, 12);
				compositeControl.setLayoutData(composite1LData);
				{
					buttonAll = new Button(compositeControl, SWT.CHECK | SWT.LEFT);
					GridData buttonAllLData = new GridData();
					buttonAllLData.verticalAlignment = GridData.BEGINNING;
					buttonAllLData.horizontalAlignment = GridData.BEGINNING;
					// Spanning both columns puts this box on its own row, so the two groups start
					// together on the next row.
					buttonAllLData.horizontalSpan = 2;
					buttonAll.setLayoutData(buttonAllLData);
					buttonAll.setText("Enable all sensors and actuators");
					buttonAll.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							buttonAllWidgetSelected(evt);
						}
					});
				}
				{
					groupSensors = new Group(compositeControl, SWT.NONE);
					GridLayout groupSensorsLayout = new GridLayout();
					// Two columns per row: a checkbox in the first column and its progress bar in
					// the second, with separators and the group checkbox spanning both.
					groupSensorsLayout.numColumns = 2;
					groupSensors.setLayout(groupSensorsLayout);
					GridData groupSensorsLData = new GridData();
					groupSensorsLData.widthHint = 264;
					groupSensorsLData.heightHint = 256;
					groupSensorsLData.verticalAlignment = GridData.BEGINNING;
					groupSensorsLData.horizontalAlignment = GridData.BEGINNING;
					groupSensors.setLayoutData(groupSensorsLData);
					groupSensors.setText("Sensors");
					{
						buttonAllSensors = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						GridData buttonAllSensorsLData = new GridData();
						buttonAllSensorsLData.verticalAlignment = GridData.BEGINNING;
						buttonAllSensorsLData.horizontalAlignment = GridData.BEGINNING;
						buttonAllSensorsLData.horizontalSpan = 2;
						buttonAllSensors.setLayoutData(buttonAllSensorsLData);
						buttonAllSensors.setText("Enable all sensors");
						buttonAllSensors.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonAllSensorsWidgetSelected(evt);
							}
						});
					}
					{
						label6 = new Label(groupSensors, SWT.SEPARATOR | SWT.HORIZONTAL);
						label6.setText("label1");
						GridData label6LData = new GridData();
						label6LData.verticalAlignment = GridData.BEGINNING;
						label6LData.horizontalAlignment = GridData.BEGINNING;
						label6LData.widthHint = 200;
						label6LData.heightHint = 3;
						label6LData.horizontalSpan = 2;
						label6.setLayoutData(label6LData);
						label6.setSize(200, 3);
					}
					{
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
						// Each bar spans 0 to 1023. SWT adjusts any reported value outside that
						// range to the nearest end before drawing it.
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
						});
					}
					{
						progressRightDistanceSensor = new ProgressBar(groupSensors, SWT.NONE);
						progressRightDistanceSensor.setMaximum(1023);
						GridData progressRightDistanceSensorLData = new GridData();
						progressRightDistanceSensorLData.widthHint = 115;
						progressRightDistanceSensorLData.heightHint = 17;
						progressRightDistanceSensor.setLayoutData(progressRightDistanceSensorLData);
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
						// Separators span both columns so that each sensor pair (distance, light,
						// sound, line) sits in its own band of the grid.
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
					// radio buttons in this group are kept exclusive by the handlers, not by SWT
					groupActuators = new Group(compositeControl, SWT.NO_RADIO_GROUP);
					// The same two-column pattern as the sensors group: each actuator checkbox is
					// followed by its slider, and each motor adds a Forward and Backward radio
					// pair on the row below.
					GridLayout groupActuatorsLayout = new GridLayout();
					groupActuatorsLayout.numColumns = 2;
					groupActuators.setLayout(groupActuatorsLayout);
					GridData groupActuatorsLData = new GridData();
					groupActuatorsLData.widthHint = 215;
					groupActuatorsLData.heightHint = 256;
					groupActuatorsLData.verticalAlignment = GridData.BEGINNING;
					groupActuatorsLData.horizontalAlignment = GridData.BEGINNING;
					groupActuators.setLayoutData(groupActuatorsLData);
					groupActuators.setText("Actuators");
					{
						buttonAllActuators = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						GridData buttonAllActuatorsLData = new GridData();
						buttonAllActuatorsLData.verticalAlignment = GridData.BEGINNING;
						buttonAllActuatorsLData.horizontalAlignment = GridData.BEGINNING;
						buttonAllActuatorsLData.horizontalSpan = 2;
						buttonAllActuators.setLayoutData(buttonAllActuatorsLData);
						buttonAllActuators.setText("Enable all actuators");
						buttonAllActuators.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonAllActuatorsWidgetSelected(evt);
							}
						});
					}
					{
						label7 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label7.setText("label1");
						GridData label7LData = new GridData();
						label7LData.verticalAlignment = GridData.BEGINNING;
						label7LData.horizontalAlignment = GridData.BEGINNING;
						label7LData.widthHint = 180;
						label7LData.horizontalSpan = 2;
						label7LData.heightHint = 2;
						label7.setLayoutData(label7LData);
					}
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
						sliderRedLedLData.horizontalAlignment = GridData.BEGINNING;
						sliderRedLed = new Slider(groupActuators, SWT.BORDER);
						sliderRedLed.setLayoutData(sliderRedLedLData);
						// The highest selection is the maximum less the thumb, so the thumb is added
						// to let each slider reach 255.
						sliderRedLed.setMaximum(255 + sliderRedLed.getThumb());
						sliderRedLed.setSize(115, 17);
						// The LEDs start at the top value 255, so ticking an LED box first lights
						// it at full power.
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
						sliderBlueLed = new Slider(groupActuators, SWT.BORDER);
						sliderBlueLEDLData.widthHint = 115;
						sliderBlueLEDLData.heightHint = 17;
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
						label4LData.widthHint = 180;
						label4LData.heightHint = 2;
						label4LData.horizontalSpan = 2;
						label4LData.verticalAlignment = GridData.BEGINNING;
						label4LData.horizontalAlignment = GridData.BEGINNING;
						label4.setLayoutData(label4LData);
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
						sliderLeftMotor.setMaximum(255 + sliderLeftMotor.getThumb());
						sliderLeftMotor.setSize(115, 17);
						// The motors start at 127, roughly the middle of the 0 to 255 range, so
						// ticking a motor box first runs it at about half power.
						sliderLeftMotor.setSelection(127);
						sliderLeftMotor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderLeftMotorWidgetSelected(evt);
							}
						});
					}
					{
						buttonLeftMotorForward = new Button(groupActuators, SWT.RADIO  | SWT.LEFT);
						buttonLeftMotorForward.setText("Forward");
						// Forward starts selected, and the motor handlers read this button to
						// choose the direction, so a motor enabled before any radio click runs
						// forward.
						buttonLeftMotorForward.setSelection(true);
						buttonLeftMotorForward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftMotorForwardWidgetSelected(evt);
							}
						});
					}
					{
						buttonLeftMotorBackward = new Button(groupActuators, SWT.RADIO  | SWT.LEFT);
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
						label5LData.widthHint = 180;
						label5LData.heightHint = 2;
						label5LData.horizontalSpan = 2;
						label5LData.verticalAlignment = GridData.BEGINNING;
						label5LData.horizontalAlignment = GridData.BEGINNING;
						label5.setLayoutData(label5LData);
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
					{
						label8 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label8.setText("label1");
						GridData label8LData = new GridData();
						label8LData.verticalAlignment = GridData.BEGINNING;
						label8LData.horizontalAlignment = GridData.BEGINNING;
						label8LData.widthHint = 181;
						label8LData.heightHint = 2;
						label8LData.horizontalSpan = 2;
						label8.setLayoutData(label8LData);
					}
					{
						buttonBuzzer = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonBuzzer.setText("Buzzer");
						buttonBuzzer.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonBuzzerWidgetSelected(evt);
							}
						});
					}
					{
						GridData sliderBuzzerLData = new GridData();
						sliderBuzzerLData.verticalAlignment = GridData.BEGINNING;
						sliderBuzzerLData.horizontalAlignment = GridData.BEGINNING;
						sliderBuzzerLData.widthHint = 115;
						sliderBuzzerLData.heightHint = 17;
						sliderBuzzer = new Slider(groupActuators, SWT.NONE);
						sliderBuzzer.setLayoutData(sliderBuzzerLData);
						// The selection is set while the maximum is still the Slider default. 64
						// already lies inside that default range, so it survives the later
						// setMaximum.
						sliderBuzzer.setSelection(64);
						sliderBuzzer.setMaximum(255 + sliderBuzzer.getThumb());
						sliderBuzzer.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderBuzzerWidgetSelected(evt);
							}
						});
					}
				}
			}
			// Lays out the top-level children now that all FormData objects are attached.
			this.layout();
		} catch (Exception e) {
			// The failure is only printed, and construction continues with whatever widgets were
			// created before the exception.
			e.printStackTrace();
		}
	}
	
	/**
	 * Can be called from any thread: the bar change is posted to the UI thread with asyncExec, one
	 * runnable per call, and the runnables run in the order they were posted, so the last value
	 * posted is the one that stays shown.
	 */
	private void updateProgressBar(final ProgressBar bar, final int selection) {
		final Display display = Display.getDefault();
		// Once the display is disposed, for example after the window closes, asyncExec can no
		// longer be used, so late readings are dropped here.
		if(display.isDisposed()) return;
		// Declared final so the anonymous Runnable can capture both the bar and the value.
		display.asyncExec(new Runnable() {
			public void run() {
				// Checked again inside the runnable because the bar may be disposed between
				// posting and running, and setSelection on a disposed widget would throw.
				if(bar.isDisposed()) return;
				bar.setSelection(selection);
			}
		});
	}
	
	public void inputReceived(final Sensor sensor, final int oldValue, final int newValue) {
		// After disposeAdMoVeo clears admoveo, late reports are ignored here. Sensors are matched
		// by identity against the current device's getters, and a sensor that matches none is
		// silently dropped. The field is read once, as the UI thread may clear it meanwhile.
		final AdMoVeo admoveo = this.admoveo;
		if(admoveo == null) return;
		if(sensor == admoveo.getLeftDistanceSensor()) {
			// Only newValue is shown; oldValue plays no part in the display.
			updateProgressBar(progressLeftDistanceSensor, newValue);
		} else if(sensor == admoveo.getRightDistanceSensor()) {
			updateProgressBar(progressRightDistanceSensor, newValue);
		} else if(sensor == admoveo.getFrontDistanceSensor()) {
			updateProgressBar(progressFrontDistanceSensor, newValue);
		} else if(sensor == admoveo.getLeftLightSensor()) {
			updateProgressBar(progressLeftLightSensor, newValue);
		} else if(sensor == admoveo.getRightLightSensor()) {
			updateProgressBar(progressRightLightSensor, newValue);
		} else if(sensor == admoveo.getLeftSoundSensor()) {
			updateProgressBar(progressLeftSoundSensor, newValue);
		} else if(sensor == admoveo.getRightSoundSensor()) {
			updateProgressBar(progressRightSoundSensor, newValue);
		} else if(sensor == admoveo.getLeftLineSensor()) {
			updateProgressBar(progressLeftLineSensor, newValue);
		} else if(sensor == admoveo.getRightLineSensor()) {
			updateProgressBar(progressRightLineSensor, newValue);
		}
	}

	/**
	 * Shows "Refreshing..." at once and defers the rebuild with asyncExec, so this handler returns
	 * before Serial.list() is queried.
	 */
	final void buttonRefreshWidgetSelected(SelectionEvent evt) {
		comboSerialPorts.setText("Refreshing...");
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The list is cleared first and then refilled, and the placeholder text is
				// restored, so no previously chosen port stays shown as the combo text.
				comboSerialPorts.removeAll();
				comboSerialPorts.setItems(Serial.list());
				comboSerialPorts.setText("Select a serial port");
			}
		});
	}

	/**
	 * Hides the panel and shows a status line at once, then defers the connection to a runnable so
	 * the handler can return first. The port name is read again inside the runnable, at the moment
	 * it runs.
	 */
	final void comboSerialPortsWidgetSelected(SelectionEvent evt) {
		// Hidden during the attempt; it is shown again only on success, so a failed attempt leaves
		// the controls unavailable.
		compositeControl.setVisible(false);
		showMessage("Connecting to " + comboSerialPorts.getText() + ".");
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Any earlier connection is dropped before a new applet and device are made, so at
				// most one applet is held at a time.
				disposeAdMoVeo();
				try {
					// A fresh applet is made per connection, with this window as owner, so its
					// sensor reports arrive at inputReceived.
					myPApplet = new MyPApplet(AdMoVeoTest.this);
					// If this constructor throws, for example because the port cannot be opened,
					// control jumps to the catch block and the device field keeps its null value.
					admoveo = new AdMoVeo(myPApplet, comboSerialPorts.getText());
					// A new connection starts with everything off, so every box is cleared to
					// match.
					buttonAll.setSelection(false);
					buttonAllWidgetSelected(null);
					// The black status line and the visible panel together signal that the device
					// is ready to use.
					showMessage("Connected to " + comboSerialPorts.getText() + ".");
					compositeControl.setVisible(true);
				} catch(Exception e) {
					// Clears the half-made state: the applet created above is stopped and both
					// fields go back to null, so all handlers return early again.
					disposeAdMoVeo();
					showErrorMessage("Faild to connected to " + comboSerialPorts.getText() + ". Please check.");
				}
			}
		});
	}
	
	/**
	 * Uses a red colour from SWTResourceManager and replaces any earlier message.
	 */
	private void showErrorMessage(String msg) {
		labelMessage.setForeground(SWTResourceManager.getColor(255, 0, 0));
		labelMessage.setText(msg);
	}
	
	/**
	 * Uses black, so a success message also resets a red error left from an earlier attempt.
	 */
	private void showMessage(String msg) {
		labelMessage.setForeground(SWTResourceManager.getColor(0, 0, 0));
		labelMessage.setText(msg);
	}

	/**
	 * Pattern shared by every sensor handler: with no device nothing is sent, but the checkbox
	 * keeps the state the user gave it. Ticked enables the sensor; unticked disables it and resets
	 * its bar.
	 */
	final void buttonLeftDistanceSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonLeftDistanceSensor.getSelection()) {
			admoveo.getLeftDistanceSensor().enable();
		} else {
			admoveo.getLeftDistanceSensor().disable();
			// The reset is posted after any readings already queued, so the bar ends at 0 unless a
			// later reading arrives after it.
			updateProgressBar(progressLeftDistanceSensor, 0);
		}
	}

	final void buttonRightDistanceSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRightDistanceSensor.getSelection()) {
			admoveo.getRightDistanceSensor().enable();
		} else {
			admoveo.getRightDistanceSensor().disable();
			updateProgressBar(progressRightDistanceSensor, 0);
		}
	}
	
	/**
	 * Clears the device reference before stopping the applet, so inputReceived and the handlers
	 * see null and skip the device while the applet is being stopped. Calling this with nothing
	 * connected does nothing.
	 */
	private void disposeAdMoVeo() {
		if(admoveo != null) {
			// Only the reference is dropped; the device itself is not called here.
			admoveo = null;
		}
		if(myPApplet != null) {
			// Stopping the applet is the one teardown step taken on the connection; the field is
			// then cleared so a second call finds nothing to stop.
			myPApplet.stop();
			myPApplet = null;
		}
	}

	/**
	 * Runs once, as the composite is torn down.
	 */
	private void thisWidgetDisposed(DisposeEvent evt) {
		disposeAdMoVeo();
	}

	/**
	 * Same pattern as the left distance sensor; its bar is reset to 0 on disable.
	 */
	final void buttonFrontDistanceSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonFrontDistanceSensor.getSelection()) {
			admoveo.getFrontDistanceSensor().enable();
		} else {
			admoveo.getFrontDistanceSensor().disable();
			updateProgressBar(progressFrontDistanceSensor, 0);
		}
	}

	/**
	 * Same pattern, applied to the left light sensor and its bar.
	 */
	final void buttonLeftLightSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonLeftLightSensor.getSelection()) {
			admoveo.getLeftLightSensor().enable();
		} else {
			admoveo.getLeftLightSensor().disable();
			updateProgressBar(progressLeftLightSensor, 0);
		}
	}

	final void buttonRightLightSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRightLightSensor.getSelection()) {
			admoveo.getRightLightSensor().enable();
		} else {
			admoveo.getRightLightSensor().disable();
			updateProgressBar(progressRightLightSensor, 0);
		}
	}

	/**
	 * Same pattern, applied to the left sound sensor and its bar.
	 */
	final void buttonLeftSoundSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonLeftSoundSensor.getSelection()) {
			admoveo.getLeftSoundSensor().enable();
		} else {
			admoveo.getLeftSoundSensor().disable();
			updateProgressBar(progressLeftSoundSensor, 0);
		}
	}

	final void buttonRightSoundSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRightSoundSensor.getSelection()) {
			admoveo.getRightSoundSensor().enable();
		} else {
			admoveo.getRightSoundSensor().disable();
			updateProgressBar(progressRightSoundSensor, 0);
		}
	}

	/**
	 * Same pattern, applied to the left line sensor and its bar.
	 */
	final void buttonLeftLineSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonLeftLineSensor.getSelection()) {
			admoveo.getLeftLineSensor().enable();
		} else {
			admoveo.getLeftLineSensor().disable();
			updateProgressBar(progressLeftLineSensor, 0);
		}
	}

	final void buttonRightLineSensorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRightLineSensor.getSelection()) {
			admoveo.getRightLineSensor().enable();
		} else {
			admoveo.getRightLineSensor().disable();
			updateProgressBar(progressRightLineSensor, 0);
		}
	}

	/**
	 * Ticking sends the current slider value (0 to 255) as power instead of a fixed level, so the
	 * LED lights at whatever the slider shows. Unticking calls off() and leaves the slider where
	 * it is.
	 */
	final void buttonRedLedWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRedLed.getSelection()) {
			admoveo.getRedLed().setPower(sliderRedLed.getSelection());
		} else {
			admoveo.getRedLed().off();
		}
	}

	final void buttonGreenLedWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonGreenLed.getSelection()) {
			admoveo.getGreenLed().setPower(sliderGreenLed.getSelection());
		} else {
			admoveo.getGreenLed().off();
		}
	}

	final void buttonBlueLedWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonBlueLed.getSelection()) {
			admoveo.getBlueLed().setPower(sliderBlueLed.getSelection());
		} else {
			admoveo.getBlueLed().off();
		}
	}

	/**
	 * A slider move is sent only while the LED's box is ticked. When it is unticked the value is
	 * just kept for the next enable.
	 */
	final void sliderRedLedWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRedLed.getSelection()) {
			admoveo.getRedLed().setPower(sliderRedLed.getSelection());
		}
	}

	final void sliderGreenLedWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonGreenLed.getSelection()) {
			admoveo.getGreenLed().setPower(sliderGreenLed.getSelection());
		}
	}

	final void sliderBlueLedWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonBlueLed.getSelection()) {
			admoveo.getBlueLed().setPower(sliderBlueLed.getSelection());
		}
	}

	/**
	 * Same rule as the LEDs: the slider value, 64 at start, is sent as power only when the box is
	 * ticked, and unticking calls off().
	 */
	final void buttonBuzzerWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonBuzzer.getSelection()) {
			admoveo.getBuzzer().setPower(sliderBuzzer.getSelection());
		} else {
			admoveo.getBuzzer().off();
		}
	}

	/**
	 * Sent only while the buzzer box is ticked, so moving the slider with the box clear makes no
	 * sound.
	 */
	final void sliderBuzzerWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonBuzzer.getSelection()) {
			admoveo.getBuzzer().setPower(sliderBuzzer.getSelection());
		}
	}
	
	/**
	 * Exclusivity of the radio pair is kept by hand here (see the group's style): a click keeps the
	 * clicked button on, even when it was on already, and clears the other. The direction is sent
	 * to the device even while the motor checkbox is off.
	 */
	final void buttonLeftMotorForwardWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		buttonLeftMotorForward.setSelection(true);
		buttonLeftMotorBackward.setSelection(false);
		// The direction is sent right away. If the motor is running, the change takes effect under
		// its current power.
		admoveo.getLeftMotor().forward();
	}

	final void buttonLeftMotorBackwardWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		buttonLeftMotorBackward.setSelection(true);
		buttonLeftMotorForward.setSelection(false);
		admoveo.getLeftMotor().backward();
	}

	final void buttonRightMotorForwardWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		buttonRightMotorForward.setSelection(true);
		buttonRightMotorBackward.setSelection(false);
		admoveo.getRightMotor().forward();
	}

	final void buttonRightMotorBackwardWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		buttonRightMotorBackward.setSelection(true);
		buttonRightMotorForward.setSelection(false);
		admoveo.getRightMotor().backward();
	}

	/**
	 * On enable, the direction is taken from whichever radio button is selected, and then the
	 * slider power is sent. On disable, off() is called and the radio buttons and slider are left
	 * unchanged.
	 */
	final void buttonLeftMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonLeftMotor.getSelection()) {
			if(buttonLeftMotorForward.getSelection()) {
				admoveo.getLeftMotor().forward();
			} else {
				admoveo.getLeftMotor().backward();
			}
			// Power is sent after the direction, so the motor's power is set only once its
			// direction has been chosen.
			admoveo.getLeftMotor().setPower(sliderLeftMotor.getSelection());
		} else {
			admoveo.getLeftMotor().off();
		}
	}

	/**
	 * Mirrors buttonLeftMotorWidgetSelected for the right motor, reading its own radio pair and
	 * slider.
	 */
	final void buttonRightMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRightMotor.getSelection()) {
			if(buttonRightMotorForward.getSelection()) {
				admoveo.getRightMotor().forward();
			} else {
				admoveo.getRightMotor().backward();
			}
			admoveo.getRightMotor().setPower(sliderRightMotor.getSelection());
		} else {
			admoveo.getRightMotor().off();
		}
	}

	/**
	 * The power changes only while the motor box is ticked; otherwise the slider value waits for
	 * the next enable.
	 */
	final void sliderLeftMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonLeftMotor.getSelection()) {
			admoveo.getLeftMotor().setPower(sliderLeftMotor.getSelection());
		}
	}

	final void sliderRightMotorWidgetSelected(SelectionEvent evt) {
		if(admoveo == null) return;
		if(buttonRightMotor.getSelection()) {
			admoveo.getRightMotor().setPower(sliderRightMotor.getSelection());
		}
	}

	/**
	 * Setting a checkbox in code raises no SelectionEvent in SWT, so each box is set and then its
	 * handler is called by hand with a null event, which the handlers do not read. Without a
	 * device, the boxes still change but nothing is sent.
	 */
	final void buttonAllSensorsWidgetSelected(SelectionEvent evt) {
		if(buttonAllSensors.getSelection()) {
			// In each pair, setSelection must come first, because the handler reads the box state
			// to choose between enable and disable.
			buttonLeftDistanceSensor.setSelection(true);
			buttonLeftDistanceSensorWidgetSelected(null);
			buttonRightDistanceSensor.setSelection(true);
			buttonRightDistanceSensorWidgetSelected(null);
			buttonFrontDistanceSensor.setSelection(true);
			buttonFrontDistanceSensorWidgetSelected(null);
			buttonLeftLightSensor.setSelection(true);
			buttonLeftLightSensorWidgetSelected(null);
			buttonRightLightSensor.setSelection(true);
			buttonRightLightSensorWidgetSelected(null);
			buttonLeftSoundSensor.setSelection(true);
			buttonLeftSoundSensorWidgetSelected(null);
			buttonRightSoundSensor.setSelection(true);
			buttonRightSoundSensorWidgetSelected(null);
			buttonLeftLineSensor.setSelection(true);
			buttonLeftLineSensorWidgetSelected(null);
			buttonRightLineSensor.setSelection(true);
			buttonRightLineSensorWidgetSelected(null);
		} else {
			// Unticking disables each sensor, and the handlers post a 0 to each bar, so every bar
			// is reset as well.
			buttonLeftDistanceSensor.setSelection(false);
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
		}
	}

	/**
	 * Same set-then-call cascade as the sensors. Enabling uses each slider's current value and,
	 * for the motors, the selected radio direction; disabling calls off() on each actuator.
	 */
	final void buttonAllActuatorsWidgetSelected(SelectionEvent evt) {
		if(buttonAllActuators.getSelection()) {
			buttonRedLed.setSelection(true);
			buttonRedLedWidgetSelected(null);
			buttonGreenLed.setSelection(true);
			buttonGreenLedWidgetSelected(null);
			buttonBlueLed.setSelection(true);
			buttonBlueLedWidgetSelected(null);
			// Going through the motor handler, rather than calling the motor directly, keeps the
			// direction-then-power order and honours the radio choice.
			buttonLeftMotor.setSelection(true);
			buttonLeftMotorWidgetSelected(null);
			buttonRightMotor.setSelection(true);
			buttonRightMotorWidgetSelected(null);
			buttonBuzzer.setSelection(true);
			buttonBuzzerWidgetSelected(null);
		} else {
			buttonRedLed.setSelection(false);
			buttonRedLedWidgetSelected(null);
			buttonGreenLed.setSelection(false);
			buttonGreenLedWidgetSelected(null);
			buttonBlueLed.setSelection(false);
			buttonBlueLedWidgetSelected(null);
			buttonLeftMotor.setSelection(false);
			buttonLeftMotorWidgetSelected(null);
			buttonRightMotor.setSelection(false);
			buttonRightMotorWidgetSelected(null);
			buttonBuzzer.setSelection(false);
			buttonBuzzerWidgetSelected(null);
		}
	}

	/**
	 * Cascades one level further: it sets both group boxes and calls their handlers, which then
	 * set every individual box. The connect code calls this with the box cleared to turn
	 * everything off.
	 */
	final void buttonAllWidgetSelected(SelectionEvent evt) {
		if(buttonAll.getSelection()) {
			buttonAllSensors.setSelection(true);
			buttonAllSensorsWidgetSelected(null);
			buttonAllActuators.setSelection(true);
			// Actuators follow the sensors; with a device connected, every sensor is enabled
			// before any LED, motor or the buzzer is powered.
			buttonAllActuatorsWidgetSelected(null);
		} else {
			buttonAllSensors.setSelection(false);
			buttonAllSensorsWidgetSelected(null);
			buttonAllActuators.setSelection(false);
			buttonAllActuatorsWidgetSelected(null);
		}
	}

}
