/*
 * AspectJ around-advice closure for the controller's searchSites endpoint.
 */
package com.calvitra.collection.controller;

import jakarta.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SharepointAllowedSitesController$AjcClosure11 extends AroundClosure {
   public SharepointAllowedSitesController$AjcClosure11(Object[] initialState) {
      super(initialState);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // run ignores args; state must hold controller, request, search text, limit, offset and join
      // point in that order, or a cast throws ClassCastException.
      return SharepointAllowedSitesController.searchSites_aroundBody10((SharepointAllowedSitesController)closureState[0], (HttpServletRequest)closureState[1], (String)closureState[2], (Integer)closureState[3], (String)closureState[4], (JoinPoint)closureState[5]);
   }
}
