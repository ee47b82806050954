/*
 * AspectJ around-advice closure for the controller's getPolicy endpoint.
 */
package com.calvitra.collection.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SharepointAllowedSitesController$AjcClosure1 extends AroundClosure {
   public SharepointAllowedSitesController$AjcClosure1(Object[] initialState) {
      super(initialState);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // run ignores args and passes state[0], the controller, and state[1], the join point, to
      // getPolicy_aroundBody0.
      return SharepointAllowedSitesController.getPolicy_aroundBody0((SharepointAllowedSitesController)closureState[0], (JoinPoint)closureState[1]);
   }
}
