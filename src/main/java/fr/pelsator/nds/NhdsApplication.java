/*
 * Application subclass that builds the dependency component at startup and holds the currently
 * selected server, which stays null until setServer is called.
 */
package fr.pelsator.nds;

import android.app.Application;
import android.content.res.Resources;

import fr.pelsator.nds.settings.NVSServer;

/**
 * Main Class. Entry point of the application.
 */
public class NhdsApplication extends Application {

	private NVSServer server;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The component has to exist before any activity calls inject, and Injector reads it from
		// here.
		Injector.INSTANCE.initializeApplicationComponent(this);
	}

	public NVSServer getServer() {
		return server;
	}

	public void setServer(NVSServer server) {
		this.server = server;
	}
	
	public Resources getAppResources() {
		return getApplicationContext().getResources();
	}
}
