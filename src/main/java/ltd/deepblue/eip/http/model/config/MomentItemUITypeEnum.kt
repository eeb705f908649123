package ltd.deepblue.eip.http.model.config
