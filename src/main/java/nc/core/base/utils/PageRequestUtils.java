package nc.core.base.utils;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class PageRequestUtils {

	/**
	 * Page numbers count from 1, unlike Spring Data's, which count from 0.
	 */
	public static PageRequest newPageRequest(int pageNumber, int pageSize, Sort.Direction direction, String... properties) {
		// Page 3 maps to Spring's index 2; 0 or less makes PageRequest.of throw.
		return PageRequest.of(pageNumber - 1, pageSize, direction, properties);
	}
}
