/*
 * Hands out one lazily created instance each of the server, login and monitoring implementations,
 * shared across the app. Each getter uses double-checked locking on the class object, so
 * concurrent first calls still build only one instance.
 */
package com.lantaria.etmapp.app.factory;

import com.lantaria.etmapp.app.implement.JianKongImplement;
import com.lantaria.etmapp.app.implement.LoginImplement;
import com.lantaria.etmapp.app.implement.ServerImplement;
import com.lantaria.etmapp.app.interfaces.JianKongInterface;
import com.lantaria.etmapp.app.interfaces.LoginInterface;
import com.lantaria.etmapp.app.interfaces.ServerInterface;

/**
 * 工厂类
 */
public class EtmFactory {
	/**
	 * volatile makes a fully built instance visible to threads that read it outside the
	 * synchronized block.
	 */
	private static volatile ServerInterface serverInterface = null;
	private static volatile LoginInterface loginninterface = null;
	private static volatile JianKongInterface jiankonginterface = null;
	/**
	 * Private so the class is used only through its static getters.
	 */
	private EtmFactory() {
		super();
	}

	public static ServerInterface getServerInterface() {
		if (serverInterface == null) {
			synchronized (EtmFactory.class) {
				if (serverInterface == null) {
					serverInterface = new ServerImplement();
				}
			}
		}
		return serverInterface;
	}

	public static LoginInterface getLoginInterface() {
		if (loginninterface == null) {
			synchronized (EtmFactory.class) {
				if (loginninterface == null) {
					loginninterface = new LoginImplement();
				}
			}
		}
		return loginninterface;
	}

	public static JianKongInterface getJianKongInterface() {
		if (jiankonginterface == null) {
			synchronized (EtmFactory.class) {
				if (jiankonginterface == null) {
					jiankonginterface = new JianKongImplement();
				}
			}
		}
		return jiankonginterface;
	}
}
