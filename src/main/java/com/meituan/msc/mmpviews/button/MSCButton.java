/*
 * A hover-capable view group that renders a button: each size, type, plain or disabled change
 * updates a private ButtonStyle and then rebuilds the default hover class from it. A hover class
 * set from outside is sorted into three cases, "none" or null, the default, or a custom class, and
 * the two flags record which one is active so that later style changes keep a custom or "none"
 * hover. Taps from labels reach handleTap, which forwards them to the UI manager's event
 * dispatcher.
 */
package com.meituan.msc.mmpviews.button;

import android.content.Context;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.label.LabelTapEvent;
import com.meituan.msc.mmpviews.label.LabelTapHandler;
import com.meituan.msc.mmpviews.view.MPBaseHoverViewGroup;
import com.meituan.msc.uimanager.IClickableContainer;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.events.EventDispatcher;

public class MSCButton extends MPBaseHoverViewGroup
                       implements LabelTapHandler, IClickableContainer {
    private final ButtonStyle style = new ButtonStyle();
    private boolean hasCustomHover = false;
    private boolean hoverNone = false;

    public MSCButton(Context context) {
        super(context);
        // The empty string is routed through the override below, so the button starts with the
        // default hover built from its default style.
        setHoverClass("");
        setHoverStartTime(20);
        setHoverStayTime(70);
    }

    /**
     * Stores the button size in the style; the name does not change that this is the size setter.
     */
    public void dispatchHoverClass(String size) {
        style.setSize(size);
        cancelHide();
    }

    public void setType(String type) {
        style.setType(type);
        cancelHide();
    }

    public void setPlain(boolean plain) {
        style.setPlain(plain);
        cancelHide();
    }

    public void setDisabled(boolean disabled) {
        style.setDisabled(disabled);
        // Also disables the view itself, which makes handleTap swallow taps.
        setEnabled(!disabled);
        cancelHide();
    }

    /**
     * Rebuilds the default hover after every style change. For type primary this gives
     * "__msc_mt-hover-button __msc_mt-hover-button-primary " plus cssPrefix plus "button-hover". A
     * custom hover or "none" is left untouched.
     */
    private void cancelHide() {
        if (!hasCustomHover && !hoverNone) {
            // default hover-class
            super.setHoverClass(style.getHoverClassNames() + " " + cssPrefix + "button-hover");
        }
    }

    @Override
    protected String getHoverClassWithPrefix() {
      // The default hover string already contains cssPrefix, so it must not be passed through the
      // superclass again; custom classes still are.
      if (!hasCustomHover) {
        // default hover-class - return as is
        return hoverClass;
      } else {
        return super.getHoverClassWithPrefix();
      }
    }

    @Override
    public void setHoverClass(String hoverClass) {
      // Stored as given. A later size, type, plain or disabled change keeps "none" and replaces
      // null with the default hover.
      hoverNone = "none".equals(hoverClass);
      if (hoverClass == null || "none".equals(hoverClass)) {
        hasCustomHover = false;
        super.setHoverClass(hoverClass);
        return;
      }

      // An empty string or the literal "button-hover" both ask for the default hover, built from
      // the current style with cssPrefix applied.
      if (hoverClass.length() == 0 || "button-hover".equals(hoverClass)) {
        hasCustomHover = false;
        super.setHoverClass(style.getHoverClassNames() + " " + cssPrefix + "button-hover");
      } else {
        hasCustomHover = true;
        super.setHoverClass(hoverClass);
      }
    }

    @Override
    public boolean handleTap(LabelTapEvent tapEvent) {
        // A disabled button reports the tap as handled without dispatching it, so it goes no
        // further.
        if (!isEnabled()) {
            return true;
        }

        // Returns false whenever the context, UI manager or dispatcher is missing, because then
        // the event cannot be delivered.
        if (!(getContext() instanceof ReactContext)) {
            return false;
        }

        UIManagerModule uIManagerModule = ((ReactContext) getContext()).getUIManagerModule();
        if (uIManagerModule == null) {
            return false;
        }

        EventDispatcher eventDispatcher = uIManagerModule.getEventDispatcher();
        if (eventDispatcher == null) {
            return false;
        }

        eventDispatcher.dispatchEvent(tapEvent);
        return true;
    }

    @Override
    public boolean isTapEnabled() {
        // Always true, even when disabled; handleTap is what filters disabled buttons.
        return true;
    }
}
