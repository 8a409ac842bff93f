// Starts the framework as the launcher does and runs the tests of Jobs in name order. Jobs is
// defined in a loader that takes every class it can from the plug-in's bundle, so the tests reach
// the plug-in's own classes, and those of the bundles that it requires, as the framework runs them.
package com.bea.al.sam.sb26adapter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.osgi.framework.Bundle;

import stubs.Launcher;

class PluginTest
{
  @TestFactory
  Stream<DynamicTest> jobs() throws Exception
  {
    File classes = new File("target/classes");
    // The location must equal the one Launcher.start gave the plug-in, reference: followed by the
    // same folder's URI, or getBundle returns null.
    Bundle plugin = Launcher.start(new File("target/bundles"), classes).getBundleContext().getBundle("reference:" + classes.toURI());
    byte[] jobs = getClass().getResourceAsStream("Jobs.class").readAllBytes();
    Class<?> tests = new ClassLoader(getClass().getClassLoader())
    {
      // Defining Jobs from its bytes in this loader, with the name taken from the bytes, makes
      // every class that Jobs names resolve through loadClass below rather than through the test's
      // own loader.
      Class<?> _jobs = defineClass(null, jobs, 0, jobs.length);

      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
      {
        try
        {
          // The plug-in's bundle is asked first; only what it cannot load comes from the parent
          // loader.
          return plugin.loadClass(name);
        }
        catch (ClassNotFoundException e)
        {
          return super.loadClass(name, resolve);
        }
      }
    }._jobs;
    // The pattern keeps the jobs and drops the helpers and the synthetic lambda methods. A job's
    // own exception reaches JUnit wrapped in an InvocationTargetException.
    return Arrays.stream(tests.getDeclaredMethods()).filter(m -> m.getName().matches("j\\d.*"))
      .sorted(Comparator.comparing(Method::getName)).map(m -> DynamicTest.dynamicTest(m.getName(), () -> m.invoke(null)));
  }
}
