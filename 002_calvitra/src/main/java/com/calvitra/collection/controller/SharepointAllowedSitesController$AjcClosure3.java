/*
 * AspectJ around-advice closure for the controller's putPolicy endpoint, carrying the request and
 * its policy body.
 */
package com.calvitra.collection.controller;

import com.calvitra.collection.dto.SharepointSitePolicyRequest;

import jakarta.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SharepointAllowedSitesController$AjcClosure3 extends AroundClosure {
   public SharepointAllowedSitesController$AjcClosure3(Object[] initialState) {
      super(initialState);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // run ignores args; state must hold controller, request, policy request and join point in
      // that order, or a cast throws ClassCastException.
      return SharepointAllowedSitesController.putPolicy_aroundBody2((SharepointAllowedSitesController)closureState[0], (HttpServletRequest)closureState[1], (SharepointSitePolicyRequest)closureState[2], (JoinPoint)closureState[3]);
   }
}
