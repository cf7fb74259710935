/*
 * Stand-in for com.borland.jbcl.layout.VerticalFlowLayout from the JBuilder library, which no
 * package registry serves. It holds only what Dialog_Cfg_Comm calls: the visible components are
 * laid out top to bottom, each as wide as the panel, and with vertical fill the last one takes
 * the height that is left.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  private int hgap = 5;
  private int vgap = 5;
  private boolean verticalFill = false;

  public VerticalFlowLayout() {
  }

  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  public void setVerticalFill(boolean verticalFill) {
    this.verticalFill = verticalFill;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      int width = 0;
      int height = vgap;
      for (Component c : target.getComponents()) {
        if (c.isVisible()) {
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          width = Math.max(width, d.width);
          height += d.height + vgap;
        }
      }
      return new Dimension(width + 2 * hgap + insets.left + insets.right, height + insets.top + insets.bottom);
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      int x = insets.left + hgap;
      int width = target.getWidth() - insets.left - insets.right - 2 * hgap;
      int bottom = target.getHeight() - insets.bottom - vgap;
      int y = insets.top + vgap;
      Component last = null;
      for (Component c : target.getComponents()) {
        if (c.isVisible()) {
          last = c;
        }
      }
      for (Component c : target.getComponents()) {
        if (c.isVisible()) {
          int height = c.getPreferredSize().height;
          if (verticalFill && c == last) {
            height = Math.max(height, bottom - y);
          }
          // Every visible component is always stretched to the full inner width. The JBuilder
          // class has a horizontal-fill setting and a top, middle or bottom alignment that can
          // change this placement, and this stub has neither.
          c.setBounds(x, y, width, height);
          y += height + vgap;
        }
      }
    }
  }
}
