package com.application.xeropan.core;

import com.application.xeropan.core.event.Event;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Static facade over one EventBus; objectMap records which objects went through register so
 * repeated calls are ignored.
 */
public final class ServiceBus {
	private static EventBus eventBus;
	private static HashMap<Integer, Object> objectMap;
	
	/**
	 * Initializes the event bus and the registry of registered objects.
	 */
	public static void initialize() {
        eventBus = EventBus.getDefault();
		objectMap = new HashMap<Integer, Object>();
		return;
	}
	
	/**
	 * Checks whether the given object is registered in the bus or not.
	 * @param sender The object to be checked
	 * @return Returns whether the given object is registered or not.
	 */
	public static boolean isRegistered(Object sender) {
		
		// Before initialize() nothing counts as registered, so unregister does nothing.
		if (objectMap != null) {
		
			return objectMap.containsKey(identify(sender));
		}
		
		return false;
	}
	
	/**
	 * Registers the given object in the bus. Must not be invoked before initialize() method. 
	 */
	public static void register(Object object) {
		
		if (!isRegistered(object)) {
			
			objectMap.put(identify(object), object);
			eventBus.register(object);
		}
		return;
	}
	
	/**
	 * Unregisters the given object from the bus. 
	 */
	public static void unregister(Object sender) {
		
		if (isRegistered(sender)) {
			
			objectMap.remove(identify(sender));
			eventBus.unregister(sender);
		}
		return;
	}

    /**
     * Triggers the given event on the bus. All the currently registered objects will catch this broadcast.
     */
    public static void triggerEvent(final Event event) {

        // Requires initialize() first; eventBus is null until then.
        eventBus.post(event);
    }
	
	/**
	 * Prevent creating an instance of this class.
	 */
	private ServiceBus() {
		return;
	}

    /**
     * Identifies the given object.
     * @param object The object to be identified.
     * @return Returns the identifier of the object.
     */
    protected static Integer identify(Object object) {

        // Keys by identity, not equals(), so equal but distinct objects are tracked separately.
        return System.identityHashCode(object);
    }
}
