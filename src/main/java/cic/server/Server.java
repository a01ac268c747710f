package cic.server;

import cic.ad.Features;
import cic.ad.Status;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("Server")
public class Server {
	
	/** Response to /status and /init */
	static final String[] MESSAGE = { 
			"The server has been established correctly.",
			"Dataset file was not found. The server will function with the existing object files.", 
			"Object files were not found. The server will generate objects with the current dataset file.",
			"Dataset and object files were not found. Please check all files and restart the server.",
			"There was an error initializing the server. Please check all files and restart the server or contact the administrtor." 
			};

	/** When server hasn't been initialized */
	static final String SERVER_MISSING = "Server has not been initialized. Please call /init .";

	/** Server status */
	static Status status = null;
	/** Contains data necessary to classify ads. */
	static final Features f = new Features();

	static boolean serverUp = false;

	/**
	 * For user information about the server calls.
	 */
	@GET
	@Produces(MediaType.TEXT_PLAIN)
	public String get() {
		return "This is the main server.\n\t" + "/init : Initializes the server.\n\t"
				+ "/status : Check the status of the server.";
	}

	/**
	 * To check if the server is all set or not. If the server has not been set
	 * up, it will be initialized.
	 * 
	 * @return Message that details the status
	 */
	@GET
	@Path("/status")
	@Produces(MediaType.TEXT_PLAIN)
	public String getStatus() {

		// Without a status yet, this runs initialization first, so a status check can trigger the
		// whole load.
		if (status == null) {
			getInit();
		}
		// The status value is used as an index into MESSAGE, so it must stay within its five
		// entries.
		return MESSAGE[Status.getValue(status)];
	}

	/**
	 * Initializes the server.
	 * 
	 * @return Message that details the resulting status
	 */
	@GET
	@Path("/init")
	@Produces(MediaType.TEXT_PLAIN)
	public String getInit() {

		try {
			// A failed init is printed and answers the error status.
			f.init();
			status = f.getStatus();

		} catch (Exception e) {
			e.printStackTrace();
			status = Status.ERROR;
		}

		return MESSAGE[Status.getValue(status)];
	}

	/**
	 * Classifies the given URL, initializing the server first if needed.
	 * 
	 * @param url URL to classify
	 * @return The classification, or a status message if the server is unusable
	 */
	@GET
	@Path("/classify")
	@Produces(MediaType.TEXT_PLAIN)
	public String getLabel(@QueryParam("url") String url) {

		if (status == null) {
			getInit();
		}

		// ALL and ERROR both leave nothing to classify with, so the status text is returned in
		// place of a label.
		if (status == Status.ALL || status == Status.ERROR)
			return MESSAGE[Status.getValue(status)];

		// Appending an empty string turns the double into its text form, such as "1.0".
		return getClassification(url) + "";
	}

	/**
	 * @param url URL to classify
	 * @return The classification value
	 */
	public double getClassification(String url) {
		return f.classifyNew(url);
	}

	/**
	 * Not implemented.
	 */
	@PUT
	@Path("/feedback")
	public void addLabel() {

	}

	/**
	 * Rechecks the files and updates the server if the dataset is available.
	 * 
	 * @return Message that details the result of the update
	 */
	@GET
	@Path("/update")
	@Produces(MediaType.TEXT_PLAIN)
	public String update() {
		// This records whether init ran during this call, since that init has already loaded the
		// current files.
		boolean wasNull = false;

		if (status == null) {
			wasNull = true;
			getInit();
			if (status == Status.ERROR)
				return MESSAGE[Status.getValue(status)];
		}

		status = f.checkFiles();

		// Loading again is skipped when init ran during this call, which avoids building the same
		// objects twice.
		if (status == Status.SUCCESS || status == Status.OBJ) {
			// server already loaded so don't need to reload
			if (!wasNull)
				f.update();
			if (f.getStatus() == Status.ERROR)
				return MESSAGE[Status.getValue(Status.ERROR)];
		} else if (status == Status.DATA) {
			// An update needs the dataset, so having only object files is not enough here.
			return "Cannot update the server because dataset is missing";
		} else {
			return MESSAGE[Status.getValue(status)];
		}

		return "Finished updating the server.";
	}

}
