/*
 * Thread factory that names each new thread "<name> # n", with n counting up from 1 per factory
 * instance; the default name is "App Thread".
 */
package com.ixleria.koocet.component.app;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
  private String name = "App Thread";
  private AtomicInteger threadNumber = new AtomicInteger(0);

  public NamedThreadFactory(String name) {
    super();
    this.name = name;
  }

  public NamedThreadFactory() {
    super();
  }

  @Override
  public Thread newThread(Runnable runnable) {
    Thread t = new Thread(runnable, name + " # "
        + threadNumber.incrementAndGet());
    return t;
  }

}
