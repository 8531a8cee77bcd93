/*
 * Holds one static method, marked experimental, that accepts an invocation and does nothing with
 * it.
 */
package unnamed;

import org.apiguardian.api.API;
import org.junit.jupiter.api.extension.InvocationInterceptor;

public final class InvocationHelper<T> {
  @API(status = API.Status.EXPERIMENTAL, since = "5.6")
  public static void handleInvocation(InvocationInterceptor.Invocation invocation) {
  }
}
