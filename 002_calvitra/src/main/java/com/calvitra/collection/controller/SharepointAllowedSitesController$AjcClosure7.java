/*
 * AspectJ around-advice closure for the controller's getAuthentication endpoint.
 */
package com.calvitra.collection.controller;

import jakarta.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SharepointAllowedSitesController$AjcClosure7 extends AroundClosure {
   public SharepointAllowedSitesController$AjcClosure7(Object[] initialState) {
      super(initialState);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // run ignores args and reads the controller, request and join point from state by position;
      // any other order fails a cast.
      return SharepointAllowedSitesController.getAuthentication_aroundBody6((SharepointAllowedSitesController)closureState[0], (HttpServletRequest)closureState[1], (JoinPoint)closureState[2]);
   }
}
