/*
 * Routes page links by their first path segment. "detail" opens one page by its numeric id, and
 * anything else, including no path at all, opens a page list; both carry the title query parameter
 * or "".
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.net.Uri;

import com.obvador.app.platform.util.StringUtils;
import com.obvador.app.platform.view.page.ModularPageListActivity;
import com.obvador.app.platform.view.page.PageDetailActivity;

public class PageDeepLinkHandler implements DeepLinkHandler
{

    /** {@inheritDoc} */
    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        // For "pages/detail/123?title=help" the first segment is "detail" and the last is "123".
        // The isEmpty check keeps get(0) from throwing on a bare link.
        if (!uri.getPathSegments().isEmpty() && uri.getPathSegments().get(0)
                .equals("detail"))
        {
            openPageDetail(context, uri);
        }
        else
        {
            openPageList(context, uri);
        }
    }

    private void openPageDetail(Context context, Uri uri)
    {
        int pageId;

        try
        {
            // A missing or non-numeric last segment drops the link without starting anything.
            pageId = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (NumberFormatException exception)
        {
            return;
        }

        context.startActivity(PageDetailActivity.createIntent(context, pageId,
                StringUtils.emptyIfNull(uri.getQueryParameter("title"))));
    }

    private void openPageList(Context context, Uri uri)
    {
        int pageId;

        try
        {
            // A link with no path gets id 0, so a bare "pages" link still opens a list.
            // "pages/list" starts nothing, since "list" does not parse.
            pageId = Integer.parseInt(uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "0");
        }
        catch (NumberFormatException exception)
        {
            return;
        }

        String title = uri.getQueryParameter("title");

        context.startActivity(ModularPageListActivity.createIntent(context, pageId, title == null ? "" : title));
    }
}
