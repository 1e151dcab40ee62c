/*
 * Preloads the given articles' images through owner, using per-image tasks when
 * TemplateSwitch.isDlOptEnabled is on and per-article tasks otherwise, then calls owner.unregister
 * on itself.
 */
package com.zenlarex.cydarex.content.article.template.webres;

import com.zenlarex.cydarex.content.article.TemplateSwitch;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;

class PreloadTask extends UrlTaskRunner.UrlPatternTask {

  ArticleData[] items;

  WebResManager owner;

  protected PreloadTask() {
    super(null);
  }

  @Override
  protected void execute() {
    if (TemplateSwitch.isDlOptEnabled()) {
      owner.preloadStrings(items);
    } else {
      owner.preloadAsync(items);
    }
  }

  @Override
  protected void onComplete() {
    owner.unregister(this);
  }
}
