/*
 * Delivers a message by reflection to each method declared on an object's class that carries a
 * given annotation type. The public notify collects those methods, and the private overload
 * invokes each one with the message as its sole argument. The single instance lives in the nested
 * Helper holder class.
 */
package biz.dalvavio.posconnector.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationDispatcher {

	private static final Logger LOG = LoggerFactory.getLogger(NotificationDispatcher.class);

	public static class Helper {
		private static final NotificationDispatcher INSTANCE = new NotificationDispatcher();
	}

	public static NotificationDispatcher getInstance() {
		return Helper.INSTANCE;
	}

	private NotificationDispatcher() {
		super();
	}

	/**
	 * Does nothing for a null object, a null class or a class that is not an annotation type;
	 * inherited methods are not scanned.
	 */
	public <G, T> void notify(Object obj, Class<G> annotationClass, T message) {
		if (obj != null && annotationClass != null && annotationClass.isAnnotation()) {
			LOG.trace("Dispatching message to method(s) with annotation = @{}", annotationClass.getSimpleName());
			// collect the declared methods carrying the requested annotation
			final var methods = new ArrayList<Method>();
			for (var m : obj.getClass().getDeclaredMethods()) {
				Annotation[] annotations = m.getDeclaredAnnotations();
				for (var a : annotations) {
					if (a.annotationType().equals(annotationClass)) {
						methods.add(m);
					}
				}
			}
			notify(methods, obj, message);
		}
	}

	// private methods

	private <T> void notify(List<Method> methods, Object target, T message) {
		// One try wraps the whole loop, so the first failing invocation stops the remaining
		// methods and is only logged.
		try {
			for (var method : methods) {
				LOG.trace("Notifying message to '{}'", method.getName());
				method.invoke(target, message);
			}
		} catch (Exception e) {
			LOG.error("Unable to notify message", e);
		}
	}
}
