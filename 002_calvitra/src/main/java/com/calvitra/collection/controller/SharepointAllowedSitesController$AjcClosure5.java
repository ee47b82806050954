/*
 * AspectJ around-advice closure for the controller's getAuthorizationUrl endpoint.
 */
package com.calvitra.collection.controller;

import jakarta.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SharepointAllowedSitesController$AjcClosure5 extends AroundClosure {
   public SharepointAllowedSitesController$AjcClosure5(Object[] initialState) {
      super(initialState);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // run ignores args; state must hold controller, request and join point in that order, or a
      // cast throws ClassCastException.
      return SharepointAllowedSitesController.getAuthorizationUrl_aroundBody4((SharepointAllowedSitesController)closureState[0], (HttpServletRequest)closureState[1], (JoinPoint)closureState[2]);
   }
}
