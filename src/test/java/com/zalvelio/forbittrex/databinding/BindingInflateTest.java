/*
 * Inflates every listed view binding through its static inflate method and checks the result: the
 * root is attached to the given parent, and every field the binding exposes is a view inside that
 * root. Each binding class becomes one parameterized run, named after the class, so a failure
 * names both the binding and the field. The check is reflective, so a binding field whose view is
 * missing, or whose layout view is of another class, fails when the binding is built or at the
 * null and containment asserts.
 */
package com.zalvelio.forbittrex.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.zalvelio.forbittrex.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each binding inflates its layout: every view it binds is there, of the class it casts to. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflateTest {

  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> bindings() {
    // Each class becomes a pair: its simple name, which the runner uses as the run name, and the
    // class, which the constructor keeps.
    return Arrays.stream(new Class<?>[] {
        ActivityAddAccountBinding.class,
        ActivityChooseAccountBinding.class,
        ActivityMainRd2Binding.class,
        ActivityMainRdBinding.class,
        CtsgCopierInfoRowBinding.class,
        EmptyViewLayout2Binding.class,
        EmptyViewLayout3Binding.class,
        EmptyViewLayoutBinding.class,
        ErrorViewLayoutBinding.class,
        ExchangeAccountInfoRowBinding.class,
        FragmentClosedOrdersRdBinding.class,
        FragmentClosedPositionsV5RdBinding.class,
        FragmentCustomTemplatesRdBinding.class,
        FragmentGridBotRdBinding.class,
        FragmentNewReducedStoreListV2RdBinding.class,
        FragmentOrdersBinding.class,
        FragmentPositionsV2RdBinding.class,
        FragmentRalvoVoBinding.class,
        FragmentRalvoVoBkBinding.class,
        FragmentRalvoVoMeBinding.class,
        FragmentRalvoVoMeRankingBinding.class,
        FragmentRalvoVoSgBinding.class,
        FragmentRalvoVoSgMyCopiesBinding.class,
        FragmentSettingsV2RdBinding.class,
        FragmentTradingBinding.class,
        FragmentTransactionsHistoryRdBinding.class,
        FragmentWalletV2RdBinding.class,
        GenericPurchaseViewBinding.class,
        GenericToolbarRdLayoutBinding.class,
        LoadingViewLayout2Binding.class,
        LoadingViewLayout4Binding.class,
        LoadingViewLayoutBinding.class,
        LoadingViewLayoutSmallBinding.class,
        NoSessionEmptyViewLayoutBinding.class,
        NotFoundViewLayout2Binding.class,
        NotFoundViewLayoutBinding.class,
        ScAmountFieldViewBinding.class,
        ScBottomSheetErrorLayoutBinding.class,
        ScOrderParameterSelectorView2Binding.class,
        ScOrderParameterSelectorViewBinding.class,
        ScOrderParameterViewBinding.class,
        ScPriceFieldTsViewBinding.class,
        ScPriceFieldViewBinding.class,
        ScUpdateOrderViewBinding.class,
        SelectTradingModeLayoutV2Binding.class,
        SubmenuItemExchangeLayoutBinding.class
    }).map(c -> new Object[] {c.getSimpleName(), c}).collect(java.util.stream.Collectors.toList());
  }

  private final Class<?> bindingClass;

  public BindingInflateTest(String name, Class<?> bindingClass) {
    this.bindingClass = bindingClass;
  }

  @Test
  public void inflatesAndBindsItsViews() throws Exception {
    // Wrapped in the app's theme, so that theme attributes the layouts refer to resolve during
    // inflation.
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    FrameLayout parent = new FrameLayout(inflater.getContext());
    // Calls the generated static inflate(inflater, parent, attach) with attach set to true. That
    // is why the root's parent must be the FrameLayout passed in.
    ViewBinding binding = (ViewBinding) bindingClass
        .getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class)
        .invoke(null, inflater, parent, true);
    View root = binding.getRoot();
    assertTrue(root.getParent() == parent);
    // getFields returns only public fields. Static ones are skipped, so what remains are the
    // binding's view and nested-binding fields.
    for (Field field : bindingClass.getFields()) {
      if (Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      Object value = field.get(binding);
      // A nested binding is checked through its root view. Any other field is cast to View, and a
      // field that is not a view would fail here with a ClassCastException.
      View child = value instanceof ViewBinding ? ((ViewBinding) value).getRoot() : (View) value;
      assertNotNull(field.getName(), child);
      assertTrue(field.getName(), isWithin(child, root));
    }
  }

  private static boolean isWithin(View view, View root) {
    while (view != root) {
      // Climbs the parent chain until it reaches the root. A parent that is not a View, such as
      // null at the top, means the view lies outside the root.
      if (!(view.getParent() instanceof View)) {
        return false;
      }
      view = (View) view.getParent();
    }
    return true;
  }
}
