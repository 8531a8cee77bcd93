/*
 * Picks its behavior by kind. Kind 0 puts each DiscoverySelector into target's field i, with
 * argument as its value. Any other kind calls target's c with the TestDescriptor as both the first
 * and second argument and with argument as the third.
 */
package unnamed;

import java.util.function.Consumer;

import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestDescriptor;

public final class DispatchConsumer implements Consumer {
  public final int kind;
  public final Object target;
  public final Object argument;
  public DispatchConsumer(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }
  @Override
  public final void accept(Object value) {
    switch (kind) {
      case 0: {
        // target and argument must have the types cast for the chosen kind, or ClassCastException
        // is thrown.
        org.junit.platform.engine.support.discovery.b self = (org.junit.platform.engine.support.discovery.b) target;
        org.junit.platform.engine.support.discovery.b.a resolver = (org.junit.platform.engine.support.discovery.b.a) argument;
        DiscoverySelector selector = (DiscoverySelector) value;
        self.i.put(selector, resolver);
        break;
      }
      default: {
        org.junit.platform.engine.support.hierarchical.e self = (org.junit.platform.engine.support.hierarchical.e) target;
        org.junit.platform.engine.support.hierarchical.b ctx = (org.junit.platform.engine.support.hierarchical.b) argument;
        TestDescriptor descriptor = (TestDescriptor) value;
        self.c(descriptor, descriptor, ctx);
        break;
      }
    }
  }
}
