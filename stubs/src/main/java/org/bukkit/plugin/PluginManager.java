// Stands in for the Bukkit API: registers listeners and calls their handlers for an event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<Entry<Method, Listener>> handlers = new ArrayList<Entry<Method, Listener>>();

	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method m : listener.getClass().getMethods())
			if(m.isAnnotationPresent(EventHandler.class))
				handlers.add(new SimpleEntry<Method, Listener>(m, listener));
		handlers.sort((a, b) -> a.getKey().getAnnotation(EventHandler.class).priority()
				.compareTo(b.getKey().getAnnotation(EventHandler.class).priority()));
	}

	/** Runs the handlers that take the event in priority order, passing over an ignoreCancelled one once it is
	 * cancelled; a handler that throws is reported and the others still run. */
	public void callEvent(Event event){
		for(Entry<Method, Listener> h : handlers){
			Method m = h.getKey();
			if(m.getParameterTypes()[0].isInstance(event)
					&& !(event.isCancelled() && m.getAnnotation(EventHandler.class).ignoreCancelled()))
				try {
					m.invoke(h.getValue(), event);
				} catch(ReflectiveOperationException e){
					e.printStackTrace();
				}
		}
	}
}
