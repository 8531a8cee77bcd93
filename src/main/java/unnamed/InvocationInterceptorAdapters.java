/*
 * Each static helper finishes one kind of intercepted JUnit Jupiter invocation. All but one call
 * invocation.proceed() and ignore the interceptor and both contexts; proceedTestFactoryMethod and
 * proceedAndReturn return proceed()'s result, while the others discard it.
 * proceedDynamicTestMethod instead passes the invocation and extension context to the
 * interceptor's interceptDynamicTest, so that interceptor still runs, and its dynamic-test context
 * is not used.
 */
package unnamed;

import org.apiguardian.api.API;
import org.junit.jupiter.api.extension.DynamicTestInvocationContext;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Static helpers that let an InvocationInterceptor invocation proceed.
 */
public final class InvocationInterceptorAdapters
{
	/**
	 * Any Throwable from the invocation propagates unchanged to the caller.
	 */
	public static void proceedTestMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	public static void proceedBeforeAllMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	public static void proceedBeforeEachMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	public static void proceedAfterEachMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	public static void proceedAfterAllMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	public static void proceedTestTemplateMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	@API(since = "5.8", status = API.Status.EXPERIMENTAL)
	public static void proceedDynamicTestMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		DynamicTestInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		// Uses the two-argument interceptDynamicTest, which receives no
		// DynamicTestInvocationContext.
		interceptor.interceptDynamicTest(invocation, extensionContext);
	}

	/**
	 * Deprecated helper with no invocation context; it proceeds the same way as the per-kind
	 * helpers.
	 */
	@Deprecated
	@API(since = "5.8", status = API.Status.DEPRECATED)
	public static void proceedLifecycleMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ExtensionContext extensionContext) throws Throwable
	{
		invocation.proceed();
	}

	public static Object proceedTestFactoryMethod(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		// The factory's return value is passed back so the caller receives the produced tests.
		return invocation.proceed();
	}

	public static Object proceedAndReturn(InvocationInterceptor interceptor,
		InvocationInterceptor.Invocation invocation,
		ReflectiveInvocationContext invocationContext, ExtensionContext extensionContext) throws Throwable
	{
		return invocation.proceed();
	}
}
