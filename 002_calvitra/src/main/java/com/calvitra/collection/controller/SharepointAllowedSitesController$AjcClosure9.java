/*
 * AspectJ around-advice closure for the controller's getAvailableSites endpoint.
 */
package com.calvitra.collection.controller;

import jakarta.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SharepointAllowedSitesController$AjcClosure9 extends AroundClosure {
   public SharepointAllowedSitesController$AjcClosure9(Object[] initialState) {
      super(initialState);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // run ignores args; state must hold controller, request, limit, skip token and join point in
      // that order, or a cast throws ClassCastException.
      return SharepointAllowedSitesController.getAvailableSites_aroundBody8((SharepointAllowedSitesController)closureState[0], (HttpServletRequest)closureState[1], (Integer)closureState[2], (String)closureState[3], (JoinPoint)closureState[4]);
   }
}
