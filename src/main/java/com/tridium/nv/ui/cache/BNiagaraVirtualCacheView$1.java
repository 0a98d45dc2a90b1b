/*
 * Holds a reference to the enclosing cache view, passed in once at construction.
 */
package com.tridium.nv.ui.cache;

final class BNiagaraVirtualCacheView$1
{
  final BNiagaraVirtualCacheView view;

  BNiagaraVirtualCacheView$1(BNiagaraVirtualCacheView view)
  {
    this.view = view;
  }
}
