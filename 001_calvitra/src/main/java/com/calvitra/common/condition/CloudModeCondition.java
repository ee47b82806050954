/*
 * Spring condition that lets a guarded bean or configuration register only when
 * SystemUtils.isCloudMode returns true for the current condition context.
 */
package com.calvitra.common.condition;

import com.calvitra.utils.SystemUtils;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class CloudModeCondition implements Condition {
	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		return SystemUtils.isCloudMode(context);
	}
}
