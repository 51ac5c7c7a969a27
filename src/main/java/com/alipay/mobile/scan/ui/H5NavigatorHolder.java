/*
 * Holds the shared H5Navigator and a one-thread executor, both built when the class is first
 * initialised. With a SynchronousQueue and DiscardPolicy, a task submitted while the worker is
 * busy is dropped, not queued.
 */
package com.alipay.mobile.scan.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class H5NavigatorHolder
{
  static final H5Navigator navigator = H5Navigator.create();
  static final ExecutorService executor = new ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS, new SynchronousQueue(true), new ThreadPoolExecutor.DiscardPolicy());

  /**
   * Lets the only worker exit after 5 idle seconds.
   */
  static
  {
    ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
  }
}
