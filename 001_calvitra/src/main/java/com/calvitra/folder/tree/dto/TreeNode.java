/*
 * Marker type that lets folder and document nodes share one children list.
 */
package com.calvitra.folder.tree.dto;

import com.calvitra.dto.response.RestResponse;

public interface TreeNode extends RestResponse {
}
