/*
 * Builds an SWT window for testing a robot over a serial port: the user picks a port, the panel
 * opens a connection, and check boxes and sliders then switch each sensor and actuator on or off
 * and set its power. All hardware access goes through the AdMoVeo object held in admoveo. It is
 * created together with a MyPApplet, which routes sensor changes back into inputReceived;
 * inputReceived posts each new value to a progress bar on the UI thread. Every handler that drives
 * hardware returns at once while admoveo is null. disposeAdMoVeo closes the connection before each
 * new attempt, after a failed attempt and when the panel is disposed. The "enable all" boxes set
 * their child boxes and call the child handlers directly, because setting a selection in code
 * raises no event.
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
 * The whole test panel as one Composite. showGUI places it in its own shell, but it can be put
 * into any parent.
 */
public class AdMoVeoTest extends Composite {
	
	/**
	 * Appended to the shell's title text in showGUI.
	 */
	private static final String VERSION = "v1.5";
	
	/**
	 * Created afresh for each connection attempt and stopped in disposeAdMoVeo; null while no
	 * connection exists.
	 */
	private MyPApplet myPApplet;
	
	/**
	 * Processing applet subclass handed to each new AdMoVeo. It keeps a reference to the panel so
	 * that sensor changes can be passed on to it.
	 */
	public static class MyPApplet extends PApplet {
		private static final long serialVersionUID = 1L;
		/**
		 * The panel that receives sensor changes; fixed at construction.
		 */
		final AdMoVeoTest test;
		
		public MyPApplet(final AdMoVeoTest test) {
			super();
			this.test = test;
			disposeMethods = new RegisteredMethods();
		}
		
		/**
		 * Passes each sensor change straight to the panel. The panel uses only newValue and does
		 * its widget work through asyncExec, so this forwarding does no UI work itself.
		 */
		public void inputAvailable(final Sensor sensor, final int oldValue, final int newValue) {
			test.inputReceived(sensor, oldValue, newValue);
		}
	}
	
	/**
	 * label1 to label9 are horizontal separator lines that divide the rows of the panel.
	 */
	private Label label9;
	private Button buttonAll;
	private Slider sliderBuzzer;
	private Label label8;
	private Button buttonBuzzer;
	private Button buttonAllActuators;
	private Group groupActuators;
	private Slider sliderRightMotor;
	private Label label7;
	private Button buttonAllSensors;
	private Label label6;
	/**
	 * Status line next to the port controls: showMessage writes black text here and
	 * showErrorMessage red.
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
	 * Holds the sensor and actuator groups. It is hidden until a connection succeeds, and hidden
	 * again while a new port is being connected.
	 */
	private Composite compositeControl;
	private ProgressBar progressFrontDistanceSensor;
	private Button buttonFrontDistanceSensor;
	private ProgressBar progressRightDistanceSensor;
	private Button buttonRightDistanceSensor;
	/**
	 * The connected robot, or null. Every handler that drives hardware checks this first and
	 * returns when it is null, and inputReceived ignores input while it is null.
	 */
	private AdMoVeo admoveo;
	private ProgressBar progressLeftDistanceSensor;
	private Button buttonLeftDistanceSensor;
	private Button buttonRefresh;
	/**
	 * Lists the port names from Serial.list(). It is not editable, so its text is either a listed
	 * name or one of the prompts set in code.
	 */
	private CCombo comboSerialPorts;
	private Group groupSensors;
	
	/**
	* Displays this Composite inside a new Shell.
	*/
	public static void main(String[] args) {
		// Returns only after the window has been closed, because showGUI runs the event loop.
		showGUI();
	}
	/**
	* Displays this Composite inside a new Shell, centred on the primary monitor.
	*/
	public static void showGUI() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.CLOSE | SWT.MIN);
		AdMoVeoTest inst = new AdMoVeoTest(shell, SWT.NULL);
		// Reads the size set in initGUI (531 by 384) before the shell is laid out. A size of 0 by
		// 0 would mean that none was set, and then the panel and shell are both packed to their
		// preferred sizes instead.
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.setText("AdMoVeo Test " + VERSION);
		shell.setImage(SWTResourceManager.getImage("images/creapro.gif"));
		shell.layout();
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			// computeTrim adds the shell's border and title bar to the client size, so the panel
			// keeps its full 531 by 384 inside the frame.
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		final Monitor primary = display.getPrimaryMonitor();
		final Rectangle bounds = primary.getBounds();
		final Rectangle rect = shell.getBounds();
		// Centres the shell on the primary monitor. For a monitor at x 0 that is 1920 wide and a
		// shell 560 wide, x = 0 + (1920 - 560) / 2 = 680. Adding bounds.x keeps the result right
		// when the primary monitor is not at the origin.
		final int x = bounds.x + (bounds.width - rect.width) / 2;
		final int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
		shell.open();
		// Standard SWT loop: dispatch queued events and sleep when none remain, until the window
		// is closed. This loop also runs the runnables posted with asyncExec elsewhere in the
		// class.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
	
	public AdMoVeoTest(Composite parent, int style) {
		super(parent, style);
		// Registers this panel with SWTResourceManager, which supplies the window image and the
		// message colours used here.
		SWTResourceManager.registerResourceUser(this);
		this.myPApplet = null;
		this.admoveo = null;
		// initGUI must run first, because the combo and the control composite it creates are used
		// on the next lines.
		initGUI();
		
		// Fills the list with the serial ports found at startup; the Refresh button repeats this
		// later.
		comboSerialPorts.setItems(Serial.list());
		comboSerialPorts.setText("Select a serial port"); //$NON-NLS-1$
		// Controls stay hidden until a port has been connected, so no box or slider can be used
		// while there is no robot.
		compositeControl.setVisible(false);
	}
	
	private void initGUI() {
		try {
			// FormLayout places the top row and the control area at fixed pixel offsets.
			// FormAttachment(0, 1000, n) means 0/1000 of the parent plus n pixels, so each child
			// sits n pixels from the parent's top or left edge.
			FormLayout thisLayout = new FormLayout();
			this.setLayout(thisLayout);
			this.setSize(531, 384);
			{
				label9 = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
				label9.setText("label9"); //$NON-NLS-1$
				FormData label9LData = new FormData();
				label9LData.width = 502;
				label9LData.height = 10;
				// Separator under the port row, 57 pixels down; the control area starts just below
				// it at 67.
				label9LData.top =  new FormAttachment(0, 1000, 57);
				label9LData.left =  new FormAttachment(0, 1000, 12);
				label9.setLayoutData(label9LData);
			}
			{
				// Placed 261 pixels from the left, to the right of the Refresh button, where
				// status and error text appear.
				labelMessage = new CLabel(this, SWT.SHADOW_IN);
				labelMessage.setText(""); //$NON-NLS-1$
				FormData labelMessageLData = new FormData();
				labelMessageLData.width = 253;
				labelMessageLData.height = 21;
				labelMessageLData.left =  new FormAttachment(0, 1000, 261);
				labelMessageLData.top =  new FormAttachment(0, 1000, 28);
				labelMessage.setLayoutData(labelMessageLData);
			}
			// Disposing the panel, for example by closing its shell, also closes the connection
			// and stops the applet.
			this.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent evt) {
					thisWidgetDisposed(evt);
				}
			});
			{
				// Re-reads the list of serial ports; see buttonRefreshWidgetSelected.
				buttonRefresh = new Button(this, SWT.CENTER | SWT.PUSH);
				buttonRefresh.setText("Refresh the list"); //$NON-NLS-1$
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
				comboSerialPorts.setEditable(false);
				FormData comboSerialPortsLData = new FormData();
				comboSerialPortsLData.width = 131;
				comboSerialPortsLData.height = 15;
				comboSerialPortsLData.left =  new FormAttachment(0, 1000, 12);
				comboSerialPortsLData.top =  new FormAttachment(0, 1000, 29);
				comboSerialPorts.setLayoutData(comboSerialPortsLData);
				comboSerialPorts.setText("Select a serial port"); //$NON-NLS-1$
				// Choosing a port starts a connection attempt at once; see
				// comboSerialPortsWidgetSelected.
				comboSerialPorts.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						comboSerialPortsWidgetSelected(evt);
					}
				});
			}
			{
				compositeControl = new Composite(this, SWT.NONE);
				// Two equal columns: the all box spans both columns, and the sensor and actuator
				// groups sit side by side beneath it.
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
					// Master check box that drives both group boxes; see buttonAllWidgetSelected.
					buttonAll = new Button(compositeControl, SWT.CHECK | SWT.LEFT);
					GridData buttonAllLData = new GridData();
					buttonAllLData.verticalAlignment = GridData.BEGINNING;
					buttonAllLData.horizontalAlignment = GridData.BEGINNING;
					buttonAllLData.horizontalSpan = 2;
					buttonAll.setLayoutData(buttonAllLData);
					buttonAll.setText("Enable all sensors and actuators"); //$NON-NLS-1$
					buttonAll.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							buttonAllWidgetSelected(evt);
						}
					});
				}
				{
					groupSensors = new Group(compositeControl, SWT.NONE);
					GridLayout groupSensorsLayout = new GridLayout();
					// Two columns per row: a check box, then its bar. Separators and the all box
					// span both columns.
					groupSensorsLayout.numColumns = 2;
					groupSensors.setLayout(groupSensorsLayout);
					GridData groupSensorsLData = new GridData();
					groupSensorsLData.widthHint = 264;
					groupSensorsLData.heightHint = 256;
					groupSensorsLData.verticalAlignment = GridData.BEGINNING;
					groupSensorsLData.horizontalAlignment = GridData.BEGINNING;
					groupSensors.setLayoutData(groupSensorsLData);
					groupSensors.setText("Sensors"); //$NON-NLS-1$
					{
						// Drives every sensor box in this group; see
						// buttonAllSensorsWidgetSelected.
						buttonAllSensors = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						GridData buttonAllSensorsLData = new GridData();
						buttonAllSensorsLData.verticalAlignment = GridData.BEGINNING;
						buttonAllSensorsLData.horizontalAlignment = GridData.BEGINNING;
						buttonAllSensorsLData.horizontalSpan = 2;
						buttonAllSensors.setLayoutData(buttonAllSensorsLData);
						buttonAllSensors.setText("Enable all sensors"); //$NON-NLS-1$
						buttonAllSensors.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonAllSensorsWidgetSelected(evt);
							}
						});
					}
					{
						label6 = new Label(groupSensors, SWT.SEPARATOR | SWT.HORIZONTAL);
						label6.setText("label1"); //$NON-NLS-1$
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
						// Each sensor row pairs a check box that enables the sensor with a bar
						// that shows its latest value.
						buttonLeftDistanceSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonLeftDistanceSensor.setText("Left distance sensor"); //$NON-NLS-1$
						buttonLeftDistanceSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftDistanceSensorWidgetSelected(evt);
							}
						});
					}
					{
						progressLeftDistanceSensor = new ProgressBar(groupSensors, SWT.NONE);
						// Each bar runs from 0 to 1023, so a reading of 512 fills about half of
						// it.
						progressLeftDistanceSensor.setMaximum(1023);
						GridData progressLeftDistanceSensorLData = new GridData();
						progressLeftDistanceSensorLData.widthHint = 115;
						progressLeftDistanceSensorLData.heightHint = 17;
						progressLeftDistanceSensor.setLayoutData(progressLeftDistanceSensorLData);
					}
					{
						buttonRightDistanceSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonRightDistanceSensor.setText("Right distance sensor"); //$NON-NLS-1$
						buttonRightDistanceSensor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightDistanceSensorWidgetSelected(evt);
							}
							// This is the only box that also handles default selection, which it
							// does by printing the event to standard output.
							public void widgetDefaultSelected(SelectionEvent evt) {
								System.out.println("buttonRightDistanceSensor.widgetDefaultSelected, event=" + evt); //$NON-NLS-1$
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
						buttonFrontDistanceSensor.setText("Front distance sensor"); //$NON-NLS-1$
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
						label1 = new Label(groupSensors, SWT.SEPARATOR | SWT.HORIZONTAL);
						GridData label1LData = new GridData();
						label1LData.horizontalSpan = 2;
						label1LData.widthHint = 200;
						label1LData.heightHint = 2;
						label1.setLayoutData(label1LData);
						label1.setText("label1"); //$NON-NLS-1$
						label1.setSize(200, 2);
					}
					{
						buttonLeftLightSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						GridData buttonLeftLightSensorLData = new GridData();
						buttonLeftLightSensorLData.verticalAlignment = GridData.END;
						buttonLeftLightSensor.setLayoutData(buttonLeftLightSensorLData);
						buttonLeftLightSensor.setText("Left light sensor"); //$NON-NLS-1$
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
						buttonRightLightSensor.setText("Right light sensor"); //$NON-NLS-1$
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
						label2.setText("label1"); //$NON-NLS-1$
						GridData label2LData = new GridData();
						label2LData.widthHint = 200;
						label2LData.heightHint = 2;
						label2LData.horizontalSpan = 2;
						label2.setLayoutData(label2LData);
						label2.setSize(200, 2);
					}
					{
						buttonLeftSoundSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonLeftSoundSensor.setText("Left sound sensor"); //$NON-NLS-1$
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
						buttonRightSoundSensor.setText("Right sound sensor"); //$NON-NLS-1$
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
						label3.setText("label1"); //$NON-NLS-1$
						GridData label3LData = new GridData();
						label3LData.widthHint = 200;
						label3LData.heightHint = 3;
						label3LData.horizontalSpan = 2;
						label3.setLayoutData(label3LData);
						label3.setSize(200, 3);
					}
					{
						buttonLeftLineSensor = new Button(groupSensors, SWT.CHECK | SWT.LEFT);
						buttonLeftLineSensor.setText("Left line sensor"); //$NON-NLS-1$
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
						buttonRightLineSensor.setText("Right line sensor"); //$NON-NLS-1$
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
					// Both motor direction pairs share this group. NO_RADIO_GROUP stops SWT from
					// treating all four radios as one set, so the left and right directions stay
					// independent, and each pair's handlers keep that pair exclusive.
					groupActuators = new Group(compositeControl, SWT.NO_RADIO_GROUP);
					GridLayout groupActuatorsLayout = new GridLayout();
					groupActuatorsLayout.numColumns = 2;
					groupActuators.setLayout(groupActuatorsLayout);
					GridData groupActuatorsLData = new GridData();
					groupActuatorsLData.widthHint = 215;
					groupActuatorsLData.heightHint = 256;
					groupActuatorsLData.verticalAlignment = GridData.BEGINNING;
					groupActuatorsLData.horizontalAlignment = GridData.BEGINNING;
					groupActuators.setLayoutData(groupActuatorsLData);
					groupActuators.setText("Actuators"); //$NON-NLS-1$
					{
						// Drives every actuator box in this group; see
						// buttonAllActuatorsWidgetSelected.
						buttonAllActuators = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						GridData buttonAllActuatorsLData = new GridData();
						buttonAllActuatorsLData.verticalAlignment = GridData.BEGINNING;
						buttonAllActuatorsLData.horizontalAlignment = GridData.BEGINNING;
						buttonAllActuatorsLData.horizontalSpan = 2;
						buttonAllActuators.setLayoutData(buttonAllActuatorsLData);
						buttonAllActuators.setText("Enable all actuators"); //$NON-NLS-1$
						buttonAllActuators.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonAllActuatorsWidgetSelected(evt);
							}
						});
					}
					{
						label7 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label7.setText("label1"); //$NON-NLS-1$
						GridData label7LData = new GridData();
						label7LData.verticalAlignment = GridData.BEGINNING;
						label7LData.horizontalAlignment = GridData.BEGINNING;
						label7LData.widthHint = 180;
						label7LData.horizontalSpan = 2;
						label7LData.heightHint = 2;
						label7.setLayoutData(label7LData);
					}
					{
						// Each actuator row pairs a check box that switches it on or off with a
						// slider that sets its power.
						buttonRedLed = new Button(groupActuators, SWT.CHECK | SWT.LEFT);
						buttonRedLed.setText("Red LED"); //$NON-NLS-1$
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
						// LED, motor and buzzer sliders run from 0 to 255; the LEDs start at full
						// power. The highest selection is the maximum less the thumb, so the thumb
						// is added to the maximum.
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
						buttonGreenLed.setText("Green LED"); //$NON-NLS-1$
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
						buttonBlueLed.setText("Blue LED"); //$NON-NLS-1$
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
						label4.setText("label1"); //$NON-NLS-1$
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
						buttonLeftMotor.setText("Left motor"); //$NON-NLS-1$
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
						// Motors start at 127, about half of the 0 to 255 range.
						sliderLeftMotor.setSelection(127);
						sliderLeftMotor.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								sliderLeftMotorWidgetSelected(evt);
							}
						});
					}
					{
						// Forward is the starting direction, so enabling a motor before touching a
						// radio drives it forward.
						buttonLeftMotorForward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonLeftMotorForward.setText("Forward"); //$NON-NLS-1$
						buttonLeftMotorForward.setSelection(true);
						buttonLeftMotorForward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftMotorForwardWidgetSelected(evt);
							}
						});
					}
					{
						buttonLeftMotorBackward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonLeftMotorBackward.setText("Backward"); //$NON-NLS-1$
						buttonLeftMotorBackward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonLeftMotorBackwardWidgetSelected(evt);
							}
						});
					}
					{
						label5 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label5.setText("label1"); //$NON-NLS-1$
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
						buttonRightMotor.setText("Right motor"); //$NON-NLS-1$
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
						buttonRightMotorForward.setText("Forward"); //$NON-NLS-1$
						buttonRightMotorForward.setSelection(true);
						buttonRightMotorForward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightMotorForwardWidgetSelected(evt);
							}
						});
					}
					{
						buttonRightMotorBackward = new Button(groupActuators, SWT.RADIO | SWT.LEFT);
						buttonRightMotorBackward.setText("Backward"); //$NON-NLS-1$
						buttonRightMotorBackward.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent evt) {
								buttonRightMotorBackwardWidgetSelected(evt);
							}
						});
					}
					{
						label8 = new Label(groupActuators, SWT.SEPARATOR | SWT.HORIZONTAL);
						label8.setText("label1"); //$NON-NLS-1$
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
						buttonBuzzer.setText("Buzzer"); //$NON-NLS-1$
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
						// 64 is set while the slider still has SWT's default range. It lies inside
						// that range, so the value is kept when the following setMaximum widens
						// the range to 255.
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
			// Lays out the top-level children now that all of them exist.
			this.layout();
		} catch (Exception e) {
			// A failure while building only prints the stack trace; widgets made so far stay in
			// place, and fields for widgets not yet created stay null.
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a value on a sensor bar. It can be called from any thread, because the widget change
	 * itself is posted to the UI thread.
	 */
	private void updateProgressBar(final ProgressBar bar, final int value) {
		final Display display = Display.getDefault();
		final int v = value;
		final ProgressBar b = bar;
		// asyncExec on a disposed display throws an exception, so the update is dropped here
		// instead.
		if (display.isDisposed()) {
			return;
		}
		// Widgets may only be touched on the UI thread. Posting the change there lets
		// inputReceived call this method from whichever thread delivers sensor input.
		display.asyncExec(new Runnable() {
			public void run() {
				// The window may close between posting and running, so the bar is checked again at
				// run time.
				if (b.isDisposed()) {
					return;
				}
				b.setSelection(v);
			}
		});
	}
	
	/**
	 * Maps a sensor change to its progress bar and shows newValue there; oldValue is not used.
	 */
	public void inputReceived(final Sensor sensor, final int oldValue, final int newValue) {
		// Read once, as the UI thread may clear the field meanwhile.
		final AdMoVeo admoveo = this.admoveo;
		if (admoveo == null) {
			return;
		}
		// Sensors are matched by identity against the robot's getters. The first match wins, and a
		// sensor that matches none of the nine is ignored.
		if (sensor == admoveo.getLeftDistanceSensor()) {
			updateProgressBar(progressLeftDistanceSensor,newValue);
		}
		else if (sensor == admoveo.getRightDistanceSensor()) {
			updateProgressBar(progressRightDistanceSensor, newValue);
		}
		else if (sensor == admoveo.getFrontDistanceSensor()) {
			updateProgressBar(progressFrontDistanceSensor, newValue);
		}
		else if (sensor == admoveo.getLeftLightSensor()) {
			updateProgressBar(progressLeftLightSensor,newValue);
		}
		else if (sensor == admoveo.getRightLightSensor()) {
			updateProgressBar(progressRightLightSensor,newValue);
		}
		else if (sensor == admoveo.getLeftSoundSensor()) {
			updateProgressBar(progressLeftSoundSensor,newValue);
		}
		else if (sensor == admoveo.getRightSoundSensor()) {
			updateProgressBar(progressRightSoundSensor, newValue);
		}
		else if (sensor == admoveo.getLeftLineSensor()) {
			updateProgressBar(progressLeftLineSensor,newValue);
		}
		else if (sensor == admoveo.getRightLineSensor()) {
			updateProgressBar(progressRightLineSensor, newValue);
		}
	}
	
	private void buttonRefreshWidgetSelected(SelectionEvent evt) {
		// The prompt changes at once. The port query runs in a posted runnable, after this handler
		// has returned.
		comboSerialPorts.setText("Refreshing..."); //$NON-NLS-1$
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The list is cleared and refilled, then the prompt replaces any selected name, so
				// no old port stays shown.
				comboSerialPorts.removeAll();
				comboSerialPorts.setItems(Serial.list());
				comboSerialPorts.setText("Select a serial port"); //$NON-NLS-1$
			}
		});
	}
	
	private void comboSerialPortsWidgetSelected(SelectionEvent evt) {
		// Hides the controls so they cannot act on the old connection while the new one is being
		// made.
		compositeControl.setVisible(false);
		showMessage("Connecting to " + comboSerialPorts.getText() + "."); //$NON-NLS-1$ //$NON-NLS-2$
		// The connection work is posted, so the "Connecting" message above is set before that work
		// starts.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Closes any earlier connection first, so at most one robot and one applet are
				// live at a time.
				disposeAdMoVeo();
				try {
					myPApplet = new MyPApplet(AdMoVeoTest.this);
					// Opens the robot on the chosen port name. An exception from either
					// constructor goes to the catch block below.
					admoveo = new AdMoVeo(myPApplet, comboSerialPorts.getText());
					// A new connection starts with everything off, so every box is cleared to
					// match.
					buttonAll.setSelection(false);
					// The handler is called directly because setSelection raises no event. The
					// call cascades to every sensor and actuator handler: each sensor is disabled
					// and its bar set to 0, and each actuator is turned off.
					buttonAllWidgetSelected(null);
					showMessage("Connected to " + comboSerialPorts.getText() + "."); //$NON-NLS-1$ //$NON-NLS-2$
					// Controls appear only after both the connection and the reset have succeeded.
					compositeControl.setVisible(true);
				}
				catch (Exception e) {
					// myPApplet may already exist when the AdMoVeo constructor fails, so cleanup
					// runs here too. The controls stay hidden, so the user must choose a port
					// again.
					disposeAdMoVeo();
					showErrorMessage("Faild to connected to " + comboSerialPorts.getText() + ". Please check."); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});
	}
	
	/**
	 * Shows msg in red in the status line, for a failed connection.
	 */
	private void showErrorMessage(final String msg) {
		labelMessage.setForeground(SWTResourceManager.getColor(255, 0, 0));
		labelMessage.setText(msg);
	}
	
	/**
	 * Shows msg in black in the status line, for normal progress messages.
	 */
	private void showMessage(final String msg) {
		labelMessage.setForeground(SWTResourceManager.getColor(0, 0, 0));
		labelMessage.setText(msg);
	}
	
	/**
	 * Applies the box state to the sensor. Checked enables it; unchecked disables it and sets the
	 * bar to 0, so the bar does not keep showing the last reading. evt is not used, which lets the
	 * all boxes call this with null.
	 */
	private void buttonLeftDistanceSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonLeftDistanceSensor.getSelection()) {
			admoveo.getLeftDistanceSensor().enable();
		} else {
			admoveo.getLeftDistanceSensor().disable();
			updateProgressBar(progressLeftDistanceSensor,0);
		}
	}
	
	/**
	 * Same rule for the right distance sensor: enable when checked, otherwise disable and clear
	 * its bar.
	 */
	private void buttonRightDistanceSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRightDistanceSensor.getSelection()) {
			admoveo.getRightDistanceSensor().enable();
		} else {
			admoveo.getRightDistanceSensor().disable();
			updateProgressBar(progressRightDistanceSensor,0);
		}
	}
	
	/**
	 * Closes the connection and stops the applet. Each step is guarded and nulls its field, so
	 * calling this twice, or with nothing open, does nothing. Once admoveo is null, every handler
	 * and inputReceived return early.
	 */
	private void disposeAdMoVeo() {
		if (admoveo != null) {
			admoveo.getArduino().dispose();
			admoveo = null;
		}
		if (myPApplet != null) {
			myPApplet.stop();
			myPApplet = null;
		}
	}
	
	/**
	 * Runs when the panel is disposed, so closing the window also releases the serial connection.
	 */
	private void thisWidgetDisposed(DisposeEvent evt) {
		disposeAdMoVeo();
	}
	
	/**
	 * Front distance sensor: enable when checked; when unchecked, disable it and clear its bar.
	 */
	private void buttonFrontDistanceSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonFrontDistanceSensor.getSelection()) {
			admoveo.getFrontDistanceSensor().enable();
		} else {
			admoveo.getFrontDistanceSensor().disable();
			updateProgressBar(progressFrontDistanceSensor,0);
		}
	}
	
	/**
	 * Left light sensor: enable when checked; when unchecked, disable it and set its bar back to
	 * 0.
	 */
	private void buttonLeftLightSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonLeftLightSensor.getSelection()) {
			admoveo.getLeftLightSensor().enable();
		}
		else {
			admoveo.getLeftLightSensor().disable();
			updateProgressBar(progressLeftLightSensor,0);
		}
	}
	
	/**
	 * Right light sensor, following the same enable or disable-and-clear rule.
	 */
	private void buttonRightLightSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRightLightSensor.getSelection()) {
			admoveo.getRightLightSensor().enable();
		}
		else {
			admoveo.getRightLightSensor().disable();
			updateProgressBar(progressRightLightSensor, 0);
		}
	}
	
	/**
	 * Left sound sensor: enable when checked; when unchecked, disable it and clear its bar.
	 */
	private void buttonLeftSoundSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonLeftSoundSensor.getSelection()) {
			admoveo.getLeftSoundSensor().enable();
		}
		else {
			admoveo.getLeftSoundSensor().disable();
			updateProgressBar(progressLeftSoundSensor,0);
		}
	}
	
	/**
	 * Right sound sensor, following the same rule as the other sensors.
	 */
	private void buttonRightSoundSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRightSoundSensor.getSelection()) {
			admoveo.getRightSoundSensor().enable();
		}
		else {
			admoveo.getRightSoundSensor().disable();
			updateProgressBar(progressRightSoundSensor,0);
		}
	}
	
	/**
	 * Left line sensor: enable when checked; when unchecked, disable it and clear its bar.
	 */
	private void buttonLeftLineSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonLeftLineSensor.getSelection()) {
			admoveo.getLeftLineSensor().enable();
		}
		else {
			admoveo.getLeftLineSensor().disable();
			updateProgressBar(progressLeftLineSensor,0);
		}
	}
	
	/**
	 * Right line sensor, following the same enable or disable-and-clear rule.
	 */
	private void buttonRightLineSensorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRightLineSensor.getSelection()) {
			admoveo.getRightLineSensor().enable();
		}
		else {
			admoveo.getRightLineSensor().disable();
			updateProgressBar(progressRightLineSensor,0);
		}
	}
	
	/**
	 * Checked: sets the LED's power to the slider value, 0 to 255, so the LED lights at the chosen
	 * level even if the slider moved while the LED was off. Unchecked: turns the LED off and
	 * leaves the slider where it is.
	 */
	private void buttonRedLedWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRedLed.getSelection()) {
			admoveo.getRedLed().setPower(sliderRedLed.getSelection());
		}
		else {
			admoveo.getRedLed().off();
		}
	}
	
	/**
	 * Green LED: power from its slider when checked, off when unchecked.
	 */
	private void buttonGreenLedWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonGreenLed.getSelection()) {
			admoveo.getGreenLed().setPower(sliderGreenLed.getSelection());
		}
		else {
			admoveo.getGreenLed().off();
		}
	}
	
	/**
	 * Blue LED: power from its slider when checked, off when unchecked.
	 */
	private void buttonBlueLedWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonBlueLed.getSelection()) {
			admoveo.getBlueLed().setPower(sliderBlueLed.getSelection());
		}
		else {
			admoveo.getBlueLed().off();
		}
	}
	
	/**
	 * Sends the new power only while the LED's box is checked. Otherwise the slider just holds the
	 * value until the box is checked.
	 */
	private void sliderRedLedWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRedLed.getSelection()) {
			admoveo.getRedLed().setPower(sliderRedLed.getSelection());
		}
	}
	
	/**
	 * Sends the green slider value only while the green LED is checked.
	 */
	private void sliderGreenLedWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonGreenLed.getSelection()) {
			admoveo.getGreenLed().setPower(sliderGreenLed.getSelection());
		}
	}
	
	/**
	 * Sends the blue slider value only while the blue LED is checked.
	 */
	private void sliderBlueLedWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonBlueLed.getSelection()) {
			admoveo.getBlueLed().setPower(sliderBlueLed.getSelection());
		}
	}
	
	/**
	 * Checked: sets the buzzer's power to its slider value, which starts at 64. Unchecked: turns
	 * the buzzer off.
	 */
	private void buttonBuzzerWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonBuzzer.getSelection()) {
			admoveo.getBuzzer().setPower(sliderBuzzer.getSelection());
		}
		else {
			admoveo.getBuzzer().off();
		}
	}
	
	/**
	 * Sends the buzzer power only while its box is checked, as with the LED sliders.
	 */
	private void sliderBuzzerWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonBuzzer.getSelection()) {
			admoveo.getBuzzer().setPower(sliderBuzzer.getSelection());
		}
	}
	
	/**
	 * Records the direction in the radio pair and tells the motor at once, whether or not the
	 * motor's box is checked.
	 */
	private void buttonLeftMotorForwardWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		// Needed because the group has NO_RADIO_GROUP: SWT no longer keeps the clicked button on
		// when it was on already, nor clears the other button itself.
		buttonLeftMotorForward.setSelection(true);
		buttonLeftMotorBackward.setSelection(false);
		admoveo.getLeftMotor().forward();
	}
	
	
	/**
	 * Mirror of the forward handler: selects Backward, clears Forward and sets the left motor to
	 * backward.
	 */
	private void buttonLeftMotorBackwardWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		buttonLeftMotorBackward.setSelection(true);
		buttonLeftMotorForward.setSelection(false);
		admoveo.getLeftMotor().backward();
	}
	
	
	/**
	 * Right-motor version of the forward handler; it works on its own radio pair only.
	 */
	private void buttonRightMotorForwardWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		buttonRightMotorForward.setSelection(true);
		buttonRightMotorBackward.setSelection(false);
		admoveo.getRightMotor().forward();
	}
	
	
	/**
	 * Selects Backward for the right motor, clears its Forward radio and sets the motor to
	 * backward.
	 */
	private void buttonRightMotorBackwardWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		buttonRightMotorBackward.setSelection(true);
		buttonRightMotorForward.setSelection(false);
		admoveo.getRightMotor().backward();
	}
	
	
	/**
	 * Checked: sets the direction from the Forward radio first and then the power from the slider,
	 * so the motor starts in the chosen direction. Unchecked: turns the motor off, while the
	 * direction radios and slider keep their values for next time.
	 */
	private void buttonLeftMotorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonLeftMotor.getSelection()) {
			if (buttonLeftMotorForward.getSelection()) {
				admoveo.getLeftMotor().forward();
			}
			else {
				admoveo.getLeftMotor().backward();
			}
			admoveo.getLeftMotor().setPower(sliderLeftMotor.getSelection());
		}
		else {
			admoveo.getLeftMotor().off();
		}
	}
	
	
	/**
	 * Right-motor version: direction from its radios, then power from its slider, or off when
	 * unchecked.
	 */
	private void buttonRightMotorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRightMotor.getSelection()) {
			if (buttonRightMotorForward.getSelection()) {
				admoveo.getRightMotor().forward();
			}
			else {
				admoveo.getRightMotor().backward();
			}
			admoveo.getRightMotor().setPower(sliderRightMotor.getSelection());
		}
		else {
			admoveo.getRightMotor().off();
		}
	}
	
	/**
	 * As with the LED sliders, motor power is sent only while the motor's box is checked.
	 */
	private void sliderLeftMotorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonLeftMotor.getSelection()) {
			admoveo.getLeftMotor().setPower(sliderLeftMotor.getSelection());
		}
	}
	
	/**
	 * Sends the right slider value only while the right motor is checked.
	 */
	private void sliderRightMotorWidgetSelected(SelectionEvent evt) {
		if (admoveo == null) {
			return;
		}
		if (buttonRightMotor.getSelection()) {
			admoveo.getRightMotor().setPower(sliderRightMotor.getSelection());
		}
	}
	
	/**
	 * Sets every sensor box to this box's state and runs each handler directly, because
	 * setSelection raises no event. With admoveo null, each handler returns right after its box is
	 * set, so the boxes still change.
	 */
	private void buttonAllSensorsWidgetSelected(SelectionEvent evt) {
		if (buttonAllSensors.getSelection()) {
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
		}
		else {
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
	 * Same pattern for the six actuators: LEDs, motors and buzzer are set and their handlers run,
	 * and the ones turned on take their current slider values and radio directions.
	 */
	private void buttonAllActuatorsWidgetSelected(SelectionEvent evt) {
		if (buttonAllActuators.getSelection()) {
			buttonRedLed.setSelection(true);
			buttonRedLedWidgetSelected(null);
			buttonGreenLed.setSelection(true);
			buttonGreenLedWidgetSelected(null);
			buttonBlueLed.setSelection(true);
			buttonBlueLedWidgetSelected(null);
			buttonLeftMotor.setSelection(true);
			buttonLeftMotorWidgetSelected(null);
			buttonRightMotor.setSelection(true);
			buttonRightMotorWidgetSelected(null);
			buttonBuzzer.setSelection(true);
			buttonBuzzerWidgetSelected(null);
		}
		else {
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
	 * Top-level switch: sets both group boxes and runs their handlers, which in turn set and run
	 * each item. comboSerialPortsWidgetSelected also uses it, unchecked, to reset everything after
	 * connecting.
	 */
	private void buttonAllWidgetSelected(SelectionEvent evt) {
		if (buttonAll.getSelection()) {
			buttonAllSensors.setSelection(true);
			buttonAllSensorsWidgetSelected(null);
			buttonAllActuators.setSelection(true);
			buttonAllActuatorsWidgetSelected(null);
		}
		else {
			buttonAllSensors.setSelection(false);
			buttonAllSensorsWidgetSelected(null);
			buttonAllActuators.setSelection(false);
			buttonAllActuatorsWidgetSelected(null);
		}
	}

}
