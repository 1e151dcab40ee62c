/*
 * Runs one preload request for its articles on the manager in owner: with the download option on,
 * each preload image becomes its own task, otherwise each article does. When finished it removes
 * itself from owner.
 */
package com.norvarel.cydarex.content.article.template.html;

import com.norvarel.cydarex.content.article.ArticleConfigHelper;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;

class PreloadTask extends UrlDispatcher.UrlTask
{
  WebResManager owner;
  ArticleData[] articles;

  protected PreloadTask()
  {
    super(null);
  }

  @Override
  protected void execute()
  {
    if (ArticleConfigHelper.isDlOptEnabled())
    {
      WebResManager.runPreloadAsync(owner, articles);
    }
    else
    {
      WebResManager.runPrefetchResources(owner, articles);
    }
  }

  @Override
  protected void onFinished()
  {
    owner.removeTask(this);
  }
}
