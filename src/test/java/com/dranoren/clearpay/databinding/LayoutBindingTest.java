/*
 * Inflates each generated view binding class found beside ActivityBetaBinding and collects every
 * failure rather than stopping at the first. bindingClasses lists the class files in that
 * directory, and the test calls each class's static inflate through reflection. addBlankImages
 * then walks the inflated tree and records image views with no drawable. A second test inflates
 * two layouts whose labels the app parses as numbers, and checks that their initial text parses.
 */
package com.dranoren.clearpay.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout through its binding class, so that a missing id, a wrong view class or an
 * image view with no image fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // Wrapping the application in the app theme lets theme attributes used by the layouts
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The parent only supplies layout parameters; with attachToParent false the inflated views
        // are not added to it.
        ViewGroup parent = new FrameLayout(inflater.getContext());
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Class<?> binding : bindingClasses()) {
            count++;
            try {
                ViewBinding inflated;
                try {
                    // A binding for an ordinary layout has a three-argument inflate. A binding
                    // whose layout root is a merge tag has only inflate(inflater, parent), which
                    // attaches to the parent, so the NoSuchMethodException falls back to that
                    // form.
                    Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
                    inflated = (ViewBinding) inflate.invoke(null, inflater, parent, false);
                } catch (NoSuchMethodException merge) {
                    Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                    inflated = (ViewBinding) inflate.invoke(null, inflater, parent);
                }
                assertNotNull(inflated.getRoot());
                addBlankImages(binding.getSimpleName(), inflated.getRoot(), failures);
            } catch (Exception e) {
                // Reflection wraps an exception thrown inside inflate in an
                // InvocationTargetException, so the cause is reported when present to show the
                // real inflation error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failures.add(binding.getSimpleName() + ": " + cause);
            }
        }
        // Guards against an empty directory scan letting the test pass without checking anything.
        assertFalse("no binding classes found", count == 0);
        // Joining all failures into the message reports every broken layout in a single run.
        assertFalse(String.join("\n", failures), !failures.isEmpty());
    }

    /**
     * The labels the code reads back as a number before it has written one (the dashboard adds the
     * card balance to the total shown; Replenish XLM asks for paths to receive the amount shown).
     */
    @Test
    public void labelsTheCodeParsesStartWithANumber() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ViewGroup parent = new FrameLayout(inflater.getContext());
        List<TextView> labels = List.of(
                FragmentHomeCheckingBinding.inflate(inflater, parent, false).tvAmount,
                FragmentPathPaymentBinding.inflate(inflater, parent, false).lblDestinationAmount);
        for (TextView label : labels) {
            String name = label.getResources().getResourceEntryName(label.getId());
            assertFalse(name + " starts empty", label.getText().toString().isEmpty());
            // Commas are removed first because the labels may show grouped thousands: "1,000.00"
            // becomes "1000.00" and parses. Text that still is not a number makes parseDouble
            // throw and the test fail.
            Double.parseDouble(label.getText().toString().replaceAll(",", ""));
        }
    }

    /**
     * Walks the view tree depth first and records each ImageView whose drawable is null under its
     * resource entry name, prefixed with the binding's name.
     */
    private static void addBlankImages(String binding, View view, List<String> failures) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() == null) {
            failures.add(binding + ": image view " + view.getResources().getResourceEntryName(view.getId()) + " has no image");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addBlankImages(binding, group.getChildAt(i), failures);
            }
        }
    }

    private static List<Class<?>> bindingClasses() throws Exception {
        // ActivityBetaBinding only serves to locate the compiled databinding directory on the
        // class path. new File(url.toURI()) requires a file URL, so the classes must sit in a
        // directory, not inside a jar.
        URL url = LayoutBindingTest.class.getClassLoader().getResource("com/dranoren/clearpay/databinding/ActivityBetaBinding.class");
        File dir = new File(url.toURI()).getParentFile();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : dir.list()) {
            // Only names ending in Binding.class are loaded, so nested classes and other classes
            // in the directory are skipped.
            if (name.endsWith("Binding.class")) {
                classes.add(Class.forName("com.dranoren.clearpay.databinding." + name.replace(".class", "")));
            }
        }
        return classes;
    }
}
