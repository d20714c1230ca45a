package com.drarimex.integrationframework.server;

import com.drarimex.integrationframework.exception.IFException;
import com.drarimex.integrationframework.server.appmanager.ApplicationManager;
import com.drarimex.integrationframework.server.appmanager.EApplicationManagerStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultServerUserInterface implements IFServerUserInterface {

	JFrame frame = null;	
	/**
	 * Null until setApplications runs; keyed by descriptor name.
	 */
	Hashtable<String,ApplicationGraphicalInformation> componentHash = null;
	IFServer ifServer = null;
	private static Log log = LogFactory.getLog(DefaultServerUserInterface.class);
	
	public DefaultServerUserInterface(String title, IFServer server){
		frame = new JFrame(title);
		ifServer = server;
		// Closing the window ends the whole process, not just this window.
		frame.addWindowListener(
				new WindowAdapter(){
					public void windowClosing(WindowEvent e){
						try {
							// A failure here is only logged; the process still exits below with
							// status 0.
							ifServer.shutdownApplications();
						} catch (IFException ife) {
							log.error("Error shuting down applications",ife);							
						}
						System.exit(0);

					}
				}
		);
	}

	/**
	 * Method to set the application managers
	 * @param applicationManager
	 */
	public void setApplications(List<ApplicationManager> applicationManager){
		//create the GridLayout
		int size = applicationManager.size();
		// One row per application in a single column. An empty list gives GridLayout(0, 1), which
		// Swing accepts as any number of rows, so the frame is simply empty.
		frame.getContentPane().setLayout(new GridLayout(size , 1));
				
		// Two applications with the same name share one key. Both buttons are shown, but only the
		// later one receives status updates.
		componentHash = new Hashtable<String,ApplicationGraphicalInformation>();
		//for each application manager
		for(ApplicationManager app:applicationManager){
			//add a button, associated to a panel into the grid
			ApplicationGraphicalInformation contents = new ApplicationGraphicalInformation(app);			
			// GridLayout ignores the BorderLayout.CENTER constraint and fills cells in the order
			// added, so the list order is the on-screen order.
			frame.getContentPane().add(contents.panel,BorderLayout.CENTER);
			//put the information in a hash table for further use
			componentHash.put(app.getApplicationDescriptor().getName(), contents);
		}
		//pack the frame
		frame.pack();
		//set it visible
		frame.setVisible(true);
		
		//get the frame size
		Dimension dim = frame.getSize();
		//set the size adding an inset to get some space on the right
		frame.setSize((int)dim.getWidth()+150,(int)dim.getHeight());				
	}

	/**
	 * Method to set the application status
	 * @param applicationName
	 * @param isAlive
	 */
	public void setAlive(String applicationName, Boolean isAlive){		
		// Precondition: setApplications has already run and applicationName is one of the
		// descriptor names given there. Otherwise the map or the lookup is null and the next line
		// throws NullPointerException.
		ApplicationGraphicalInformation contents = componentHash.get(applicationName);
		contents.setAlive(isAlive);
	}

	/**
	 * Method to set the application internal status
	 * @param applicationName
	 * @param status
	 */
	public void setStatus(String applicationName, int status){
		// Same precondition as setAlive: a call before setApplications, or with an unknown name,
		// throws NullPointerException.
		ApplicationGraphicalInformation contents = componentHash.get(applicationName);
		contents.setStatus(status);
	}

	/**
	 * Class that represents the data relative to the 
	 * application as managed by the server user interface. Contains the
	 * reference to the SWING component.
	 */
	class ApplicationGraphicalInformation{
		//swing components
		JPanel panel = null;
		/**
		 * Kept as a field because the click listener sizes the popup from it and setStatus
		 * recolours it.
		 */
		JButton button = null;

		//application manager associated to the swing component
		ApplicationManager applicationManager = null;
		//whether the application is alive (null when unknown)
		Boolean applicationAlive = null;		
		//internal status of the application (running, paused, stopped, etc)
		EApplicationManagerStatus applicationstatus = null;

		/**
		 * Constructor. Create the swing component and assign to it the callbacks
		 * @param app
		 */
		public ApplicationGraphicalInformation(ApplicationManager app){

			applicationManager = app;			

			//creation of the button
			button = new JButton(app.getApplicationDescriptor().getName());
			button.setMnemonic(KeyEvent.VK_I);

			//creation of the panel
			panel = new JPanel();					

			//adds to the button the callback for actions
			button.addActionListener(new ActionListener() {
				// The menu and its actions are rebuilt on every click, so the entries always
				// reflect the latest setAlive and setStatus values.
				public void actionPerformed(ActionEvent e) {

					//calculate the popup menu position
					int x = button.getWidth()/2;
					// The popup opens at the button's centre in the button's own coordinates; a
					// 120 by 30 button opens it at (60, 15).
					int y = button.getHeight()/2;

					//popupmenu setup
					JPopupMenu menu = new JPopupMenu ();

					//if we got no answer from server it means that the server itself is down
					if(applicationAlive == null){

						//if there's a startup script add menu action
						if(!"".equals(applicationManager.getApplicationDescriptor().getStartupScript())){ 
							// With no alive answer only the script actions are offered. Only an
							// exact empty string hides a script action; a null script still adds
							// it.
							menu.add (new StartupAction(ApplicationGraphicalInformation.this));
						}
						//if there's a stop script add menu action
						if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
							menu.add (new KillAction(ApplicationGraphicalInformation.this));
						}						
					}else{
						//if we got a knowledge of the applicationstatus
						if(applicationstatus != null){

							//show current status
							menu.add("Status: "+applicationstatus.name());

							//based on the status, show the corresponding menu actions
							//the actions labels are dynamically generated based on the application name

							if(applicationstatus.equals(EApplicationManagerStatus.NOT_KNOWN)){
								//case not known (must be checked)
								menu.add (new ActivateAction(ApplicationGraphicalInformation.this));
								menu.add (new DeactivateAction(ApplicationGraphicalInformation.this));
								menu.add (new PauseAction(ApplicationGraphicalInformation.this));
								menu.add (new ResumeAction(ApplicationGraphicalInformation.this));
								menu.add (new ShutdownAction(ApplicationGraphicalInformation.this));
							
								//if there's a stop script add menu action
								if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
									menu.add (new KillAction(ApplicationGraphicalInformation.this));
								}
							}
							// These checks are separate ifs, not else-if. Since the status equals
							// only one constant, at most one block adds entries.
							if(applicationstatus.equals(EApplicationManagerStatus.NOT_RESPONDING)){
								//case not responding

								//if startup script exists
								if(!"".equals(applicationManager.getApplicationDescriptor().getStartupScript())){
									//offer to start the server
									menu.add (new StartupAction(ApplicationGraphicalInformation.this));				
								}
								//if stop script exists
								if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
									//offer to kill the server
									menu.add (new KillAction(ApplicationGraphicalInformation.this));
								}
							}
							if(applicationstatus.equals(EApplicationManagerStatus.PAUSED)){
								//case application paused
								//offer to resume the application
								menu.add (new ResumeAction(ApplicationGraphicalInformation.this));								
								//offer to shutdown the application
								menu.add (new ShutdownAction(ApplicationGraphicalInformation.this));
								//if there's a stop script add menu action
								if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
									menu.add (new KillAction(ApplicationGraphicalInformation.this));
								}
							}
							if(applicationstatus.equals(EApplicationManagerStatus.RUNNING)){
								//case server running
								//offer to deactivate the application
								menu.add (new DeactivateAction(ApplicationGraphicalInformation.this));									
								//offer to pause the application
								menu.add (new PauseAction(ApplicationGraphicalInformation.this));
								//offer to shutdown the application
								menu.add (new ShutdownAction(ApplicationGraphicalInformation.this));
								//if there's a stop script add menu action
								if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
									menu.add (new KillAction(ApplicationGraphicalInformation.this));
								}
							}									
							if(applicationstatus.equals(EApplicationManagerStatus.STOPPED)){
								//case stopped
								//offer to activate the application
								menu.add (new ActivateAction(ApplicationGraphicalInformation.this));
								//offer to shutdown
								menu.add (new ShutdownAction(ApplicationGraphicalInformation.this));
								//if there's a stop script add menu action
								if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
									menu.add (new KillAction(ApplicationGraphicalInformation.this));
								}
							}
							// Transitory states offer nothing but the kill script. With no stop
							// script set, the menu holds only the status line.
							if(applicationstatus.equals(EApplicationManagerStatus.PAUSING) 
									|| applicationstatus.equals(EApplicationManagerStatus.STARTING)
									|| applicationstatus.equals(EApplicationManagerStatus.STOPPING)){
								//transitory states: only the kill action is offered

								//if stop script exists
								if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
									//offer to kill the server
									menu.add (new KillAction(ApplicationGraphicalInformation.this));
								}

							}							
						}else{
							//status unknown
							menu.add("Status to be checked");

							//if startup script exists
							if(!"".equals(applicationManager.getApplicationDescriptor().getStartupScript())){ 
								//offer to start the server
								menu.add (new StartupAction(ApplicationGraphicalInformation.this));
							}
							//if stop script exists
							if(!"".equals(applicationManager.getApplicationDescriptor().getStopScript())){ 
								//offer to kill the server
								menu.add (new KillAction(ApplicationGraphicalInformation.this));
							}
						}
					}		

					//show the popup menu
					menu.show(button,x,y);		
				}
			});
			//add the button in the panel
			panel.add(button);		
		}
	
		/**
		 * Internal method to set an alive status (application is alive or not)
		 * @param isAlive
		 */
		public void setAlive(Boolean isAlive){
			// Null means unknown, and the popup then offers only the startup and stop script
			// actions.
			applicationAlive = isAlive;
		}
		
		/**
		 * Internal method to set the application status (-1 means no status)
		 * @param status
		 */
		public void setStatus(int status){
			// -1 is the only "no status" value. It clears the status and paints the button blue,
			// and the popup then shows "Status to be checked".
			if(status != -1){
				// The status is taken as an ordinal of EApplicationManagerStatus, so reordering
				// its constants changes which state each number means. Any value other than -1
				// outside 0 to values().length-1 throws ArrayIndexOutOfBoundsException.
				applicationstatus = EApplicationManagerStatus.values()[status];
				
				//based on the status, change the button color
				if(applicationstatus.equals(EApplicationManagerStatus.NOT_KNOWN))
					button.setBackground(Color.CYAN);
				// Each state has its own colour, and blue is kept for "no status".
				if(applicationstatus.equals(EApplicationManagerStatus.NOT_RESPONDING))
					button.setBackground(Color.MAGENTA);
				if(applicationstatus.equals(EApplicationManagerStatus.PAUSED))
					button.setBackground(Color.YELLOW);
				if(applicationstatus.equals(EApplicationManagerStatus.PAUSING))
					button.setBackground(Color.ORANGE);
				if(applicationstatus.equals(EApplicationManagerStatus.RUNNING))
					button.setBackground(Color.GREEN);
				if(applicationstatus.equals(EApplicationManagerStatus.STARTING))
					button.setBackground(Color.PINK);
				if(applicationstatus.equals(EApplicationManagerStatus.STOPPED))
					button.setBackground(Color.RED);
				if(applicationstatus.equals(EApplicationManagerStatus.STOPPING))
					button.setBackground(Color.DARK_GRAY);	
			}else
			{
				applicationstatus = null;
				//no status
				button.setBackground(Color.BLUE);
			}
		}
	}	
	
	/**
	 * Class to implement the startup action (This callback starts the application
	 * running the startup script).
	 */
	class StartupAction extends AbstractAction{
		/**
		 * AbstractAction is Serializable; the explicit id keeps the serialized form stable across
		 * recompiles.
		 */
		private static final long serialVersionUID = -382234360859212918L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor
		 * @param info
		 */
		public StartupAction(ApplicationGraphicalInformation info){
			// The label is fixed when the action is built, which happens on every popup click, so
			// a renamed descriptor shows up on the next click.
			super("Startup "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}
		
		/**
		 * Method to perform the action
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				//Perform the StartupScript
				information.applicationManager.startupScript(true);
				//resets the current status
				information.setAlive(null);
				// Clearing first means that if the status query below throws, the button is left
				// blue with no status instead of showing the state from before the startup. Alive
				// is reset to null as well, so until the next setAlive the popup offers only the
				// script actions.
				information.setStatus(-1);
				//gets the status and assign it
				information.setStatus(information.applicationManager.getStatus());
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application startup error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Start script: "+information.applicationManager.getApplicationDescriptor().getStartupScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				// The dialog is shown over this application's panel. If the call throws before the
				// reset above, the previous status stays displayed.
				JOptionPane.showMessageDialog(information.panel, message);
			}			
		}		
	}
	
	/**
	 * Class to manage a server shutdown
	 */
	class ShutdownAction extends AbstractAction{

		private static final long serialVersionUID = -8272614612110151622L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor
		 * @param info
		 */
		public ShutdownAction(ApplicationGraphicalInformation info){
			super("Shutdown "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}
		
		/**
		 * Performs the action
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				//call shutdown on the application
				boolean result = information.applicationManager.shutdown();
				
				//update the status
				information.setAlive(result);
				// Same reset-then-query order as in StartupAction, but here the alive flag takes
				// the shutdown result.
				information.setStatus(-1);
				information.setStatus(information.applicationManager.getStatus());				
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application shutdown error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Stop script: "+information.applicationManager.getApplicationDescriptor().getStopScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				JOptionPane.showMessageDialog(information.panel, message);
			}			
		}		
	}

	/**
	 * Class that manage a server kill
	 */
	class KillAction extends AbstractAction{

		private static final long serialVersionUID = 3874651845181335310L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor
		 * @param info
		 */
		public KillAction(ApplicationGraphicalInformation info){
			super("Kill "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}
		
		/**
		 * Performs the action
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				//call application shutdown script
				boolean result = information.applicationManager.shutdownScript();
				
				//update status
				information.setAlive(result);
				information.setStatus(-1);
				information.setStatus(information.applicationManager.getStatus());
				
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application shutdown error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Stop script: "+information.applicationManager.getApplicationDescriptor().getStopScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				JOptionPane.showMessageDialog(information.panel, message);
			}
		}		
	}

	/**
	 * Class to manage the application (re)start
	 */
	class ActivateAction extends AbstractAction{

		private static final long serialVersionUID = -2573180698339593564L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor
		 * @param info
		 */
		public ActivateAction(ApplicationGraphicalInformation info){
			super("Activate "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}
		
		/**
		 * Perform the action
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				//call server activate
				boolean result = information.applicationManager.activate();
				
				//update the status
				information.setAlive(result);
				information.setStatus(-1);
				information.setStatus(information.applicationManager.getStatus());
				
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application start error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Stop script: "+information.applicationManager.getApplicationDescriptor().getStopScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				JOptionPane.showMessageDialog(information.panel, message);
			}
		}		
	}

	/**
	 * Class to manage the deactivation of the application 
	 */
	class DeactivateAction extends AbstractAction{

		private static final long serialVersionUID = -5608628773883381297L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor 
		 * @param info
		 */
		public DeactivateAction(ApplicationGraphicalInformation info){
			super("Deactivate "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}
		
		/**
		 * Performs the action
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The deactivate result is stored inverted: true from deactivate() marks the
			// application as not alive. Every other action stores its result as is.
			try {
				//call server deactivation
				boolean result = information.applicationManager.deactivate();
				
				//update the status
				information.setAlive(!result);
				information.setStatus(-1);
				information.setStatus(information.applicationManager.getStatus());
				
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application start error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Stop script: "+information.applicationManager.getApplicationDescriptor().getStopScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				JOptionPane.showMessageDialog(information.panel, message);
			}			
		}		
	}

	/**
	 * Class to manage application pause
	 */
	class PauseAction extends AbstractAction{

		private static final long serialVersionUID = -1144278573034601447L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor
		 * @param info
		 */
		public PauseAction(ApplicationGraphicalInformation info){
			super("Pause "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}

		/**
		 * Perform the action
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				//call server pause
				boolean result = information.applicationManager.pause();
				
				//update status
				information.setAlive(result);
				information.setStatus(-1);
				information.setStatus(information.applicationManager.getStatus());
				
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application start error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Stop script: "+information.applicationManager.getApplicationDescriptor().getStopScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				JOptionPane.showMessageDialog(information.panel, message);
			}			
		}		
	}

	/**
	 * Class to manage application resume
	 */
	class ResumeAction extends AbstractAction{

		private static final long serialVersionUID = -2839689958977001539L;
		ApplicationGraphicalInformation information = null;
		
		/**
		 * Constructor
		 * @param info
		 */
		public ResumeAction(ApplicationGraphicalInformation info){
			super("Resume "+info.applicationManager.getApplicationDescriptor().getName());			
			information = info;
		}
		
		/**
		 * Call server resume
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				//call server resume
				boolean result = information.applicationManager.resume();
				
				//update status
				information.setAlive(result);
				information.setStatus(-1);
				information.setStatus(information.applicationManager.getStatus());
				
			} catch (IFException ex) {
				//generate the dialog with the error
				String message = "Application start error for: "+information.applicationManager.getApplicationDescriptor().getName()+"\n";
				message += "Service name: "+information.applicationManager.getApplicationDescriptor().getManagerService()+"\n";
				message += "Stop script: "+information.applicationManager.getApplicationDescriptor().getStopScript()+"\n";
				message += "Error description: "+ex.getMessage()+"\n";
				JOptionPane.showMessageDialog(information.panel, message);
			}			
		}		
	}

}
