/*
 * Spring condition that returns the opposite of SystemUtils.isCloudMode for the same context, so a
 * guarded bean registers only when cloud mode is off.
 */
package com.calvitra.common.condition;

import com.calvitra.utils.SystemUtils;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class OnPremiseModeCondition implements Condition {
	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		return !SystemUtils.isCloudMode(context);
	}
}
